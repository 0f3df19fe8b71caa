/*
 * Runs a timed exam: it loads a paper from the server using a login code kept in shared
 * preferences, then shows one question per page in a ViewPager whose fragment is picked from each
 * question's type id. A worker thread starts a java.util.Timer that ticks once a second. Each tick
 * counts elapsed seconds, steps a minutes:seconds countdown and may request a page turn, and it
 * posts messages to a main-thread Handler that does the view work or ends the exam. Reading
 * settings (day/night mode and a text-size level) are saved to preferences and then the paper is
 * fetched again, so every page is rebuilt with them. The exam ends by manual or timed submission,
 * which opens the report screen, or through an exit dialog that clears per-question preferences
 * and stops the timer.
 */
package com.garvavia.jxjy.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.application.JXJYApplication;
import com.garvavia.jxjy.base.BaseActivity;
import com.garvavia.jxjy.bean.ExamQuestionBean;
import com.garvavia.jxjy.bean.ExamReturnBean;
import com.garvavia.jxjy.fragment.QuestionAnalysisFragemnt;
import com.garvavia.jxjy.fragment.QuestionCommonFragemnt;
import com.garvavia.jxjy.fragment.QuestionMultFragemnt;
import com.garvavia.jxjy.fragment.QuestionPwFragemnt;
import com.garvavia.jxjy.http.HttpMethods;
import com.garvavia.jxjy.subscribers.ProgressSubscriber;
import com.garvavia.jxjy.subscribers.SubscriberOnNextListener;
import com.garvavia.jxjy.utils.BitmapUtils;
import com.garvavia.jxjy.utils.DateUtils;
import com.garvavia.jxjy.utils.JsonDealUtils;
import com.garvavia.jxjy.utils.ThrowableUtils;
import com.garvavia.jxjy.widget.ViewPagerScroller;
import com.garvavia.jxjy.widget.ZoomOutPageTransformer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 答题的Activity
 * 逻辑：
 * 1、请求数据：加载成功后显示当前View
 * 2、定时器：考试计时，并按需切换到下一页
 * 3、跳转答题板
 * 4、设置：切换背景、字号
 */

public class DoQuestionActivity extends BaseActivity implements View.OnClickListener {
    // 定时切换页面
    private static final int SWITCH_PAGER = 1;
    // 计时
    private static final int TIME_COUNTERING = 2;
    // 计时结束
    private static final int TIME_COUNTER_END = 3;
    /**
     * Public so that code holding mHandler can jump to a question; the answer-board click hands
     * this handler to the application object. msg.obj carries a 1-based question number as text,
     * so "3" selects pager item 2.
     */
    public static final int SWITCH_PAGE = 4;
    // 当前的Page数
    private int mCurrentPage = 0;

    // 考试时间（秒）
    private int mCounterSecond = 59;
    /**
     * Its current item is mirrored into mCurrentPage by PagerListener; the timer, the prev/next
     * buttons and each reload all rely on that copy.
     */
    private ViewPager mViewPager;
    private TextView mExamCounter;
    // 考核数据对象
    private ExamQuestionBean mExamQuestionBean;
    private TextView examName;
    private TextView currentPager;
    /**
     * Set to the submission time just before the answer post, and passed on as the "commitTime"
     * extra.
     */
    private String currentTime;


    // 下面是跑动的timer数据

    // 考试时间
    private int mExamTime;
    // 定时器需要的数据
    private int mLocationCounter = 0;
    /**
     * Created lazily by timerCounter's runnable. It is cancelled and nulled when time runs out, on
     * exit from the dialog and in onDestroy, so no tick outlives the screen.
     */
    private Timer examTimer;
    /**
     * Read from the "exam_url" intent extra in initView before the first request; every reload of
     * the paper reuses it.
     */
    private String examUrl;

    /**
     * Holds the most recent exit dialog; its button handlers dismiss through this field, not
     * through the local made in showDialog.
     */
    private Dialog dialog;

    /**
     * Created during construction, so it binds to the main thread's looper; ticks arrive from the
     * Timer thread and all view changes happen here. Overriding dispatchMessage runs this switch
     * before the normal dispatch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case SWITCH_PAGER:
                    // Moves one page past the page recorded by PagerListener; on the last page
                    // this asks for an index past the end, which ViewPager clamps.
                    mViewPager.setCurrentItem(mCurrentPage + 1, true);
                    break;
                case TIME_COUNTERING:
                    // No zero padding: 5 minutes 7 seconds shows as "5:7".
                    mExamCounter.setText(mExamTime + ":" + mCounterSecond);
                    break;
                case TIME_COUNTER_END:
                    // Stores the end time under the paper id's preferences, next to the start time
                    // written on first load.
                    getSP(mExamQuestionBean.getExamPaperInfo().getId()).edit().putString("exam_end_time", DateUtils.getCurrentTime()).commit();
                    Toast.makeText(DoQuestionActivity.this, "考试时间到！", Toast.LENGTH_LONG).show();

                    // At 0:0 the tick sends this message every second, so the timer is cancelled
                    // before submitting to stop repeated submissions.
                    if (examTimer != null) {
                        examTimer.cancel();
                        examTimer = null;
                    }
                    // Submission reads the elapsed seconds, which stop growing once the timer is
                    // cancelled above.
                    getCommit2Server();
                    break;
                case SWITCH_PAGE:
                    // The number is 1-based, so "3" selects pager item 2.
                    mViewPager.setCurrentItem(Integer.parseInt(msg.obj.toString()) - 1, true);
                    break;
            }
            // Still lets any Message callback or handleMessage run after the switch.
            super.dispatchMessage(msg);
        }
    };
    private ImageView dayIm;
    private ImageView nightIm;
    private LinearLayout readingSetting;
    private PopupWindow popupWindow;
    private RelativeLayout rl_bg;
    private RelativeLayout rl_sub_title;
    private LinearLayout show;
    /**
     * Each field keeps only the last fragment the adapter built of its kind; getItem overwrites it
     * on every call.
     */
    private QuestionCommonFragemnt fragment1;
    private QuestionMultFragemnt fragment2;
    private QuestionCommonFragemnt fragment3;
    private QuestionPwFragemnt fragment6;
    private QuestionAnalysisFragemnt fragment7;
    // 标题的背景
    private RelativeLayout titleBg;
    private ExamQuestionBean.QuestionListBean questionListBean;

    @Override
    public int getLayoutId() {
        // The views looked up in initView and showAsMode must exist in this layout.
        return R.layout.activity_choice_question;
    }

    @Override
    public void initView() {
        // Must be read before getExamData below, which passes it to the request.
        examUrl = getIntent().getStringExtra("exam_url");
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // 调整时间：
        new ViewPagerScroller(this).initViewPagerScroll(mViewPager);
        currentPager = (TextView) findViewById(R.id.tv_current_pager);
        TextView title = (TextView) findViewById(R.id.tv_title_title);
        examName = (TextView) findViewById(R.id.tv_question_name);
        mExamCounter = (TextView) findViewById(R.id.exam_counter);
        // Assigned here, before getExamData, because its onNext writes the question count into
        // this view.
        tv_question_num = (TextView) findViewById(R.id.tv_question_num);
        Button last_question = (Button) findViewById(R.id.tv_last_question);
        last_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCurrentPage is 0 on the first question, so going back from there only shows a
                // toast.
                if (mCurrentPage - 1 >= 0) {
                    mViewPager.setCurrentItem(mCurrentPage - 1);
                } else {
                    Toast.makeText(DoQuestionActivity.this, "当前为第一题！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button next_question = (Button) findViewById(R.id.tv_next_question);
        next_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExamQuestionBean != null) {
                    if (mExamQuestionBean.getQuestionList() != null && mExamQuestionBean.getQuestionList().size() > 0) {
                        // With 10 questions, page 9 is the last: 9 + 1 < 10 is false, so a toast
                        // appears instead of a page change.
                        if (mCurrentPage + 1 < mExamQuestionBean.getQuestionList().size()) {
                            mViewPager.setCurrentItem(mCurrentPage + 1);
                        } else {
                            Toast.makeText(DoQuestionActivity.this, "当前为最后一题！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(DoQuestionActivity.this, "当前试卷列表为空！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DoQuestionActivity.this, "当前试卷为空！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        titleBg = (RelativeLayout) findViewById(R.id.ll_common_title);

        // Hiding the tip is not saved; it shows again each time the screen opens.
        final ImageView questionTip = (ImageView) findViewById(R.id.iv_question_tip);
        questionTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionTip.setVisibility(View.GONE);
            }
        });
        LinearLayout back = (LinearLayout) findViewById(R.id.ll_title_back);
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        rl_sub_title = (RelativeLayout) findViewById(R.id.rl_sub_title);
        show = (LinearLayout) findViewById(R.id.show);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        title.setText("正在答题");
        // The request is asynchronous. Its onNext fills the views found above, and showAsMode
        // below colours them whether or not data has come back yet.
        getExamData();
        LinearLayout datiban = (LinearLayout) findViewById(R.id.ll_datiban);
        LinearLayout wrongCollection = (LinearLayout) findViewById(R.id.ll_wrong_collection);
        TextView setPassDone = (TextView) findViewById(R.id.tv_set_pass_done);
        readingSetting = (LinearLayout) findViewById(R.id.ll_reading_setting);
        setPassDone.setOnClickListener(this);
        datiban.setOnClickListener(this);
        readingSetting.setOnClickListener(this);
        wrongCollection.setOnClickListener(this);

        // The same key is written by the day/night buttons in showWindow, so the mode chosen there
        // is applied here on the next start.
        boolean isNightMode = getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getBoolean("setting_sp_bg", false);
        showAsMode(isNightMode);
        // Level 2 is the default when nothing has been stored yet.
        int txtSize = getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getInt("setting_sp_text", 2);
        // Level 1 gives 10 sp, level 2 gives 14 sp and level 3 gives 18 sp for the exam name. Any
        // other stored value leaves the layout size unchanged.
        switch (txtSize) {
            case 1:
                examName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                break;
            case 2:
                examName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                break;
            case 3:
                examName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

    }

    //退出时清空保存的SP中的数据
    private void getClearData() {
        // Each question id names its own preference file, and every one found is cleared. A null
        // bean or list clears nothing.
        if (mExamQuestionBean != null) {
            if (mExamQuestionBean.getQuestionList() != null) {
                for (int i = 0; i < mExamQuestionBean.getQuestionList().size(); i++) {
                    getSharedPreferences(mExamQuestionBean.getQuestionList().get(i).getQuestionId(), Context.MODE_PRIVATE).edit().clear().commit();
                    // Questions of type "6" and "7" also carry child questions, and each child's
                    // id-named file is cleared too.
                    if (mExamQuestionBean.getQuestionList().get(i).getQuestionTypeId().equals("6") || mExamQuestionBean.getQuestionList().get(i).getQuestionTypeId().equals("7")) {
                        if (mExamQuestionBean.getQuestionList().get(i).getChildren() != null && mExamQuestionBean.getQuestionList().get(i).getChildren().size() > 0) {
                            for (int m = 0; m < mExamQuestionBean.getQuestionList().get(i).getChildren().size(); m++) {
                                getSharedPreferences(mExamQuestionBean.getQuestionList().get(i).getChildren().get(m).getQuestionId(), Context.MODE_PRIVATE).edit().clear().commit();
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Called once from initView and again after each reading-setting change. Each success replaces
     * mExamQuestionBean and installs a new adapter, so every page is rebuilt with the stored mode
     * and text size. The timer and start time are set up only on the first success.
     */
    private void getExamData() {
        // The code comes from the "LOGIN" preferences and is null when nothing was stored.
        String beforeCode = getSP("LOGIN").getString("before_code", null);
        // 获取请求的数据
        HttpMethods.getInstance(beforeCode).getExamQuestionDdata(new ProgressSubscriber<ExamQuestionBean>(new SubscriberOnNextListener<ExamQuestionBean>() {
            @Override
            public void onNext(ExamQuestionBean examQuestionBean) {

                // Only null is rejected here; an empty question list still goes through and gives
                // the adapter a count of 0.
                if (null != examQuestionBean && !"".equals(examQuestionBean) && examQuestionBean.getQuestionList() != null
                        && !"".equals(examQuestionBean.getQuestionList())) {
                    // 当获取数据不为空时，进行其他操作：

                    mExamQuestionBean = examQuestionBean;
                    // Writes the count followed by ")", so 20 questions show "20)".
                    tv_question_num.setText(mExamQuestionBean.getQuestionList().size() + ")");
                    // A reload after a reading-setting change finds the timer running: it keeps the
                    // remaining time, the start time and the timer.
                    boolean firstLoad = timerCounter.getState() == Thread.State.NEW;
                    // 考试时长不为空时，记录剩余的分钟数
                    if (mExamQuestionBean.getExamPaperInfo() != null && mExamQuestionBean.getExamPaperInfo().getDuration() != null && firstLoad) {
                        // The duration is taken as whole minutes in a string. One is subtracted
                        // because seconds start at 59: a duration of 30 becomes 29 minutes, and
                        // the first tick, which runs at once, shows "29:58". A non-numeric
                        // duration makes Integer.valueOf throw.
                        mExamTime = Integer.valueOf(mExamQuestionBean.getExamPaperInfo().getDuration()) - 1;
                    }

                    // SP:存储考试开始的时间
                    if (firstLoad) getSP(mExamQuestionBean.getExamPaperInfo().getId()).edit().putString("exam_start_time", DateUtils.getCurrentTime()).commit();

                    // A null exam name is shown as an empty string.
                    examName.setText((examQuestionBean.getExamInfo().getExamName() == null) ? "" : examQuestionBean.getExamInfo().getExamName());
                    // The settings handlers hide the pager before reloading; it becomes visible
                    // again only when new data arrives.
                    mViewPager.setVisibility(View.VISIBLE);

                    // A new adapter on every load throws away the old fragments, so the pages pick
                    // up the current settings.
                    mViewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
                    mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                    mViewPager.setOnPageChangeListener(new PagerListener());
                    // mCurrentPage survives a reload, so the reader stays on the same question
                    // after changing a setting.
                    mViewPager.setCurrentItem(mCurrentPage, true);
                    // 如果考试不是考试结束后的解析，就立马开启timer计时
                    if (getSP("exam_sp_setting").getBoolean("exam_is_show_answer", false) == false && firstLoad) {
                        timerCounter.start();
                    }


                }


            }

            @Override
            public void onError(Throwable e) {
                // Only the case the helper reports as 1 is handled: a toast, then the screen
                // closes. Every other error leaves the screen as it is.
                switch (ThrowableUtils.getExceptionType(e)) {
                    case 1:
                        Toast.makeText(DoQuestionActivity.this, "链接失败，请检查您的网络！", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }
            }
        }, DoQuestionActivity.this, true), examUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Manual submission uses the same path as the time-out in mHandler.
            case R.id.tv_set_pass_done:
                getCommit2Server();
                break;
            case R.id.ll_datiban:
                if (mExamQuestionBean != null) {
                    // The activity and mHandler are handed to the application object before the
                    // answer board opens.
                    JXJYApplication myApplication = ((JXJYApplication) getApplication());
                    myApplication.setDoQuestionActivity(DoQuestionActivity.this);
                    myApplication.setHandler(mHandler);
                    // Saves the elapsed seconds under the paper id; the answer board gets them as
                    // the "currentTime" extra to show the time used.
                    getSP(mExamQuestionBean.getExamPaperInfo().getId()).edit().putString("exam_sp_time", mLocationCounter + "").commit();
                    Intent intent = new Intent(DoQuestionActivity.this, AnswerBordActivity.class);
                    intent.putExtra("examBean", mExamQuestionBean);
                    intent.putExtra("currentTime", mLocationCounter);
                    startActivity(intent);

                }
                break;

            case R.id.ll_wrong_collection:
                // TODO: 收藏题目
                mViewPager.getCurrentItem();
                break;

            case R.id.ll_reading_setting:
                // 显示阅读习惯的框
                showWindow();

                break;

        }
    }

    // 切换操作
    public void setPager() {
        // Arms the page-turn countdown at 0, so the next tick, at most about a second later, posts
        // SWITCH_PAGER and resets the countdown to -1.
        mTimeCounter = 0;
    }

    /**
     * Builds the answer payload from the elapsed seconds and the current bean, then posts it. On
     * success it stores the bean in the application, opens the report screen and closes this one.
     * onError is empty, so a failed post leaves this screen open.
     */
    private void getCommit2Server() {
        currentTime = DateUtils.getCurrentTime();
        // The elapsed-seconds count goes in as a string, e.g. "125" after two minutes and five
        // seconds.
        final String codeExamResult = JsonDealUtils.getCodeExamResult(mLocationCounter + "", mExamQuestionBean, this);

        String beforeCode = getSP("LOGIN").getString("before_code", null);
        HttpMethods.getInstance(beforeCode).postExamData(new ProgressSubscriber<ExamReturnBean>(new SubscriberOnNextListener<ExamReturnBean>() {
            @Override
            public void onNext(ExamReturnBean examReturnBean) {

                // Logs the server reply only; nothing from it is passed on.
                Log.e("ExamReturnBean=", examReturnBean.toString());

                //跳转之前将ExamQuestionBean存入Application
                ((JXJYApplication) getApplication()).setmExamQuestionBean(mExamQuestionBean);

                Intent intent = new Intent(DoQuestionActivity.this, PractiseReportActivity.class);
                // 传入参数

                intent.putExtra("examReturnBean", mExamQuestionBean);
                // useTime is the number of timer ticks, i.e. seconds since the timer started.
                intent.putExtra("useTime", mLocationCounter);
                intent.putExtra("commitTime",currentTime);
                startActivity(intent);

                finish();
            }

            @Override
            public void onError(Throwable e) {

            }
        }, DoQuestionActivity.this, true), codeExamResult);
    }

    /**
     * Assigned in initView before the first request, and written with the question count in
     * getExamData.
     */
    private TextView tv_question_num;
    // 切页倒计时，0 时切换到下一页，小于 0 时不切换
    private int mTimeCounter = -1;
    /**
     * The thread only creates and schedules examTimer and then ends; all ticks run on the Timer's
     * own thread. They change mLocationCounter, mTimeCounter, mExamTime and mCounterSecond, which
     * the main thread also reads and writes.
     */
    private Thread timerCounter = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Counts every tick from the first, so it holds the elapsed seconds used
                        // for submission and by the answer board.
                        mLocationCounter += 1;
                        Log.e("mLocationCounter", mLocationCounter + "--------mTimeCounter=" + mTimeCounter + "----mExamTime=" + mExamTime);
                        // Page-turn countdown: 0 posts a page turn and drops the value to -1, a
                        // negative value stays put, and a positive value falls by one. From 3 the
                        // turn happens on the fourth tick.
                        if (mTimeCounter == 0) {
                            mHandler.sendEmptyMessage(SWITCH_PAGER);
                            mTimeCounter = -1;
                        } else if (mTimeCounter < 0) {
                            mTimeCounter = mTimeCounter;
                        } else {
                            mTimeCounter -= 1;
                        }
                        // Minutes:seconds countdown. With minutes left, seconds run down to 0 and
                        // then wrap to 59 while minutes fall by one, e.g. 1:0 becomes 0:59. With
                        // no minutes left, 0:0 posts the end message instead.
                        if (mExamTime != 0) {
                            if (mCounterSecond != 0) {
                                mCounterSecond -= 1;
                                mHandler.sendEmptyMessage(TIME_COUNTERING);
                            } else {
                                mCounterSecond = 59;
                                mExamTime -= 1;
                                mHandler.sendEmptyMessage(TIME_COUNTERING);
                            }
                        } else {
                            if (mCounterSecond != 0) {
                                mCounterSecond -= 1;
                                mHandler.sendEmptyMessage(TIME_COUNTERING);
                            } else {
                                // Sent again on every tick until the handler cancels examTimer.
                                mHandler.sendEmptyMessage(TIME_COUNTER_END);
                            }
                        }
                    }
                };
                // Reuses a timer that already exists instead of making a second one.
                if (examTimer == null) examTimer = new Timer();
                // Fixed-delay scheduling with no initial delay: the first tick runs at once and
                // later ticks follow about 1000 ms after the previous one.
                examTimer.schedule(task, 0, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });


    /**
     * Every key, not only back, opens the exit dialog, and returning true consumes the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        showDialog();

        return true;
    }

    /**
     * Builds a page fragment for each question of the current bean; its count follows whichever
     * bean mExamQuestionBean holds at the time.
     */
    private class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fm;

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Type "1" and "3" give the common fragment, "2" the multiple-choice one and "6" the
            // Pw one. Any other id, "7" included, falls to the analysis fragment.
            if (mExamQuestionBean.getQuestionList().get(position).getQuestionTypeId().equals("1")) {
                fragment1 = new QuestionCommonFragemnt(DoQuestionActivity.this, mExamQuestionBean.getQuestionList().get(position));
                return fragment1;
            } else if (mExamQuestionBean.getQuestionList().get(position).getQuestionTypeId().equals("2")) {
                fragment2 = new QuestionMultFragemnt(DoQuestionActivity.this, mExamQuestionBean.getQuestionList().get(position));
                return fragment2;
            } else if (mExamQuestionBean.getQuestionList().get(position).getQuestionTypeId().equals("3")) {
                fragment3 = new QuestionCommonFragemnt(DoQuestionActivity.this, mExamQuestionBean.getQuestionList().get(position));
                return fragment3;
            } else if (mExamQuestionBean.getQuestionList().get(position).getQuestionTypeId().equals("6")) {
                fragment6 = new QuestionPwFragemnt(DoQuestionActivity.this, mExamQuestionBean.getQuestionList().get(position));
                return fragment6;
            } else {
                fragment7 = new QuestionAnalysisFragemnt(DoQuestionActivity.this, mExamQuestionBean.getQuestionList().get(position));
                return fragment7;
            }
        }

        @Override
        public int getCount() {
            return mExamQuestionBean.getQuestionList().size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager that every existing page is stale, so a data change
            // rebuilds all pages through getItem.
            return POSITION_NONE;
        }
    }

    private class PagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {  // 在position这里进行监听
            // Keeps the index that prev/next, SWITCH_PAGER and the reload in getExamData rely on.
            mCurrentPage = position;
            // Shown 1-based: item 0 displays "1".
            currentPager.setText(position + 1 + "");
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * View.setBackground, used below, needs API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showWindow() {
        //窗口管理器
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // 获取屏幕高度
        int height = windowManager.getDefaultDisplay().getHeight();
        // The popup is one seventh of the screen height, e.g. 1920 px gives 274 px, and full
        // width.
        int h = height / 7;
        int width = windowManager.getDefaultDisplay().getWidth();
        //获取popupwindow布局
        View view = LinearLayout.inflate(this, R.layout.pop_settiing, null);
        dayIm = (ImageView) view.findViewById(R.id.iv_day);
        nightIm = (ImageView) view.findViewById(R.id.iv_night);
        LinearLayout preBg = (LinearLayout) view.findViewById(R.id.ll_pop_bg);

        // Highlights the mode now stored: the day icon and a light panel, or the night icon and a
        // dark panel.
        if (!getSP("setting_sp").getBoolean("setting_sp_bg", false)) {
            preBg.setBackgroundColor(getResources().getColor(R.color.pop_day_bg_efefef));
            dayIm.setBackground(BitmapUtils.readBitMap2Drawable(this, R.mipmap.ic_settiing_day));
            nightIm.setBackground(BitmapUtils.readBitMap2Drawable(this, R.mipmap.ic_setting_night_unchoise));
        } else {
            dayIm.setBackground(BitmapUtils.readBitMap2Drawable(this, R.mipmap.ic_setting_day_unchoise));
            nightIm.setBackground(BitmapUtils.readBitMap2Drawable(this, R.mipmap.ic_setting_night));
            preBg.setBackgroundColor(getResources().getColor(R.color.pop_night_bg_66000000));
        }
        LinearLayout dayll = (LinearLayout) view.findViewById(R.id.ll_day);
        dayll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the mode already set only shows a toast. Otherwise the mode is saved,
                // the frame is recoloured and the paper is reloaded so the pages redraw in the new
                // mode.
                if (getSP("setting_sp").getBoolean("setting_sp_bg", false) == false) {
                    Toast.makeText(DoQuestionActivity.this, "当前为白天模式", Toast.LENGTH_SHORT).show();
                } else {
                    getSP("setting_sp").edit().putBoolean("setting_sp_bg", false).commit();
                    showAsMode(false);
                    // The pager stays hidden until getExamData's onNext shows it again with the
                    // rebuilt pages.
                    mViewPager.setVisibility(View.INVISIBLE);
                    getExamData();
                    popupWindow.dismiss();
                }
            }
        });
        LinearLayout nightll = (LinearLayout) view.findViewById(R.id.ll_night);
        nightll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSP("setting_sp").getBoolean("setting_sp_bg", false) == false) {
                    getSP("setting_sp").edit().putBoolean("setting_sp_bg", true).commit();
                    showAsMode(true);
                    mViewPager.setVisibility(View.INVISIBLE);
                    getExamData();
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(DoQuestionActivity.this, "当前为夜晚模式", Toast.LENGTH_SHORT).show();
                }
            }
        });
        LinearLayout textLarger = (LinearLayout) view.findViewById(R.id.ll_text_larger);
        textLarger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Levels run 1 to 3 and larger steps up one level; at 3 it only shows a toast. The
                // exam name size is set at once, and the pages pick up the level on reload.
                int textSize = getSP("setting_sp").getInt("setting_sp_text", 2);
                if (textSize == 1) {
                    getSP("setting_sp").edit().putInt("setting_sp_text", 2).commit();
                    mViewPager.setVisibility(View.INVISIBLE);
                    examName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    getExamData();
                    popupWindow.dismiss();
                } else if (textSize == 2) {
                    getSP("setting_sp").edit().putInt("setting_sp_text", 3).commit();
                    mViewPager.setVisibility(View.INVISIBLE);
                    examName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    getExamData();
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(DoQuestionActivity.this, "亲，已经最大了！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        LinearLayout textSmaller = (LinearLayout) view.findViewById(R.id.ll_text_smaller);
        textSmaller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Smaller steps down one level from 3 or 2; at 1 it only shows a toast.
                int textSize = getSP("setting_sp").getInt("setting_sp_text", 2);
                if (textSize == 3) {
                    getSP("setting_sp").edit().putInt("setting_sp_text", 2).commit();
                    mViewPager.setVisibility(View.INVISIBLE);
                    getExamData();
                    examName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    popupWindow.dismiss();
                } else if (textSize == 2) {
                    getSP("setting_sp").edit().putInt("setting_sp_text", 1).commit();
                    mViewPager.setVisibility(View.INVISIBLE);
                    examName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    getExamData();
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(DoQuestionActivity.this, "亲，不能再小了！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The last argument makes the popup focusable.
        popupWindow = new PopupWindow(view, width, h, true);
        // A background drawable is set so the popup can be dismissed by touching outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shown just below the settings button, offset down by 1 px.
        popupWindow.showAsDropDown(readingSetting, 0, 1);
    }

    /**
     * true applies the night colours and false the day colours. It is called from initView and
     * from the day/night handlers, which then reload the pages.
     */
    private void showAsMode(boolean mode) {
        if (mode) {
            mViewPager.setBackgroundColor(getResources().getColor(R.color.color_night_choise_item_373C42));
            rl_bg.setBackgroundColor(getResources().getColor(R.color.color_night_sub_title_282F35));
            show.setBackgroundColor(getResources().getColor(R.color.color_night_sub_title_282F35));
            rl_sub_title.setBackgroundColor(getResources().getColor(R.color.color_night_sub_title_282F35));
            titleBg.setBackgroundColor(getResources().getColor(R.color.color_night_sub_title_282F35));
            examName.setTextColor(Color.WHITE);

        } else {
            mViewPager.setBackgroundColor(Color.WHITE);
            rl_bg.setBackgroundColor(Color.WHITE);
            show.setBackgroundColor(getResources().getColor(R.color.color_day_sub_title_D9E1EE));
            rl_sub_title.setBackgroundColor(getResources().getColor(R.color.color_day_sub_title_D9E1EE));
            titleBg.setBackgroundColor(getResources().getColor(R.color.common_title_01AFEC));
            examName.setTextColor(Color.BLACK);
        }
    }

    /**
     * Each call builds a new dialog and stores it in the dialog field. The left button leaves the
     * exam, and the right one only closes the dialog.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_style_default);
        View inflate = View.inflate(this, R.layout.dialog_question_tip, null);
        TextView title = (TextView) inflate.findViewById(R.id.common_dialog_title);
        title.setText("确定退出吗？");
        View left = inflate.findViewById(R.id.common_dialog_btn_left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the flag means the next exam start will run the timer again.
                getSharedPreferences("exam_sp_setting", MODE_PRIVATE).edit().putBoolean("exam_is_show_answer", false).commit();
                // Clears each question's stored answers before leaving.
                getClearData();
                if (examTimer != null) {
                    examTimer.cancel();
                    examTimer = null;
                }
                // Goes through the field, which holds this dialog because it is assigned below
                // before show.
                DoQuestionActivity.this.dialog.dismiss();
                finish();
            }
        });
        View right = inflate.findViewById(R.id.common_dialog_btn_right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoQuestionActivity.this.dialog.dismiss();
            }
        });
        this.dialog = dialog;
        this.dialog.show();
        // Sized after show to 80% of getWidth(), e.g. 1080 gives 864.
        WindowManager.LayoutParams attributes = this.dialog.getWindow().getAttributes();
        attributes.width = (int) (getWidth() * 0.8);
        this.dialog.getWindow().setAttributes(attributes);
        this.dialog.setCanceledOnTouchOutside(false);
        // The content view is set after show and sizing; the title and buttons were wired on the
        // inflated view above.
        this.dialog.setContentView(inflate);
    }

    /**
     * Adds nothing to the base behaviour; the timer keeps running while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Any destroy that is not a configuration change clears the stored answers and stops the
     * timer, like the exit dialog.
     */
    @Override
    protected void onDestroy() {
        // Clears the same state as the exit dialog in case the activity is destroyed another way;
        // a recreation (e.g. rotation) keeps the answers for the new screen, which loads the paper again.
        if (!isChangingConfigurations()) {
            getClearData();
        }
        // Without this, the Timer thread would keep ticking and posting to mHandler after the
        // activity is gone.
        if (examTimer != null) {
            examTimer.cancel();
            examTimer = null;
        }

        super.onDestroy();
    }
}
