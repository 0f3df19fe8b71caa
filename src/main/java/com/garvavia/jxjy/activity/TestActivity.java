/*
 * Shows the user's exams in four swipeable tabs (all, passed, failed, not yet taken) under a
 * header that summarises earned and remaining credits. initView binds the views and fragments,
 * then getData loads the exam list; its cids are joined and passed to getExamProgress, which fills
 * the header, sorts the exams into three per-status lists and feeds the first tab.
 * ViewPagerListener later hands the matching list, or an error tip, to each tab when it is
 * selected. All of this state lives in activity fields, so the tabs only see data once both
 * requests have returned.
 */
package com.garvavia.jxjy.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.base.BaseActivity;
import com.garvavia.jxjy.bean.ExamBean;
import com.garvavia.jxjy.bean.ExamProgressBean;
import com.garvavia.jxjy.fragment.TestAllFragment;
import com.garvavia.jxjy.fragment.TestDoneFragment;
import com.garvavia.jxjy.fragment.TestNoPassFragment;
import com.garvavia.jxjy.fragment.TestWillFragment;
import com.garvavia.jxjy.http.HttpMethods;
import com.garvavia.jxjy.subscribers.ProgressSubscriber;
import com.garvavia.jxjy.subscribers.SubscriberOnNextListener;
import com.garvavia.jxjy.utils.BitmapUtils;
import com.garvavia.jxjy.utils.ThrowableUtils;
import com.garvavia.jxjy.widget.PagerTab;
import com.garvavia.jxjy.widget.WaveLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen title, background, tabs and both network callbacks all write to the fields below, so each
 * callback must run after initView has bound the views.
 */
public class TestActivity extends BaseActivity{

    private ViewPager mViewPager;
    private TextView appApply;
    private TextView unPassTest;
    private TextView userUnget;
    private TextView userGet;
    private TextView numTest;
    private TextView passTest;
    private TextView passRank;
    private TestAllFragment testAllFragment;
    private TestDoneFragment testDoneFragment;
    private TestNoPassFragment testNoPassFragment;
    private TestWillFragment testWillFragment;
    /**
     * Keyed by page index 0 to 3, in the same order as titles; the adapter returns these
     * instances, so the fields above and the pages are the same objects.
     */
    private Map<Integer, Fragment> mFragmentCache =new HashMap<>();
    private String [] titles={"全部", "已通过","不及格","待考试"};
    private String sessionId;
    private String userId;
    /**
     * Last failure kind from ThrowableUtils for the exam request; stays 0 until an error arrives
     * and is replayed by tipShow when a tab is selected without progress data.
     */
    private int errorType;
    private WaveLoadingView waveView;

    /**
     * Set only by getData's success callback and read when matching progress items back to exams,
     * so it must be present before any tab receives data.
     */
    private ExamBean mExamBean;
    private ExamProgressBean mExamProgressBean;
    /**
     * Filled from mExamBean by learning status in getExamProgress and passed to the passed, failed
     * and pending tabs when selected.
     */
    private List<ExamBean.ExamListBean> mExamListBeanListPass = new ArrayList<>();
    private List<ExamBean.ExamListBean> mExamListBeanListUnpass = new ArrayList<>();
    private List<ExamBean.ExamListBean> mExamListBeanListUnstart = new ArrayList<>();

    /**
     * View.setBackground needs API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView() {
        testAllFragment = new TestAllFragment();
        testDoneFragment = new TestDoneFragment();
        testNoPassFragment = new TestNoPassFragment();
        testWillFragment = new TestWillFragment();
        mFragmentCache.put(0,testAllFragment);
        mFragmentCache.put(1,testDoneFragment);
        mFragmentCache.put(2,testNoPassFragment);
        mFragmentCache.put(3,testWillFragment);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        appApply = (TextView) findViewById(R.id.tv_book_app);
        // The click does nothing until progress data has loaded; the view is only made visible by
        // getExamProgress when no credits remain.
        appApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mExamProgressBean != null && !"".equals(mExamProgressBean)){
                    Intent appIntent = new Intent(TestActivity.this, CommonsActivity.class);
                    appIntent.putExtra("type",4);
                    TestActivity.this.startActivity(appIntent);
                }
            }
        });

        LinearLayout titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);

        waveView = (WaveLoadingView) findViewById(R.id.wave_view);

        // INVISIBLE keeps the back area's space in the title bar while hiding it.
        titleBackLayout.setVisibility(View.INVISIBLE);

        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        PagerTab tab = (PagerTab) findViewById(R.id.tab);
        unPassTest = (TextView) findViewById(R.id.tv_unpass_test);
        userUnget = (TextView) findViewById(R.id.tv_use_unget);
        userGet = (TextView) findViewById(R.id.tv_use_get);
        numTest = (TextView) findViewById(R.id.tv_num_test);
        passTest = (TextView) findViewById(R.id.tv_pass_test);
        passRank = (TextView) findViewById(R.id.tv_current_rank_test);
        //设置背景图
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.rl_test_header);
        // A downloaded picture saved as "ExamBg" replaces the bundled header background when it
        // exists.
        if(BitmapUtils.isPicExist("ExamBg")){
            headerLayout.setBackground(new BitmapDrawable(BitmapUtils.showAdPic("ExamBg")));
        } else {
            headerLayout.setBackground(BitmapUtils.readBitMap2Drawable(TestActivity.this, R.mipmap.ic_test_header_bg));
        }
        //设置标题
        TextView titleTitle = (TextView) findViewById(R.id.tv_title_title);
        titleTitle.setText("我的考试");
        tab.setViewPager(mViewPager);
        tab.setOnPageChangeListener(new ViewPagerListener());

        // Called last so every view and fragment used by the callbacks is already bound.
        getData();
    }

    public void getData() {
        // Both values come from the "LOGIN" preferences; a missing key yields null, which is
        // passed on as is.
        sessionId = getSP("LOGIN").getString("before_code",null);
        userId = getSP("LOGIN").getString("login_user_id", null);

        HttpMethods.getInstance(sessionId).getExam(new ProgressSubscriber<ExamBean>(new SubscriberOnNextListener<ExamBean>() {
            @Override
            public void onNext(ExamBean examBean) {
                Log.e("=examBean=",String.valueOf(examBean));
                if(examBean != null && !"".equals(examBean)){
                    //保存考试数据
                    mExamBean = examBean;
                    String cid = "";
                    // Joins every exam's cid with commas, e.g. cids "a", "b", "c" give "a,b,c";
                    // with an empty list cid stays empty and no progress request is made.
                    for(int i = 0; i < examBean.getList().size(); i++){
                        if( i == 0){
                            cid = examBean.getList().get(i).getCid();
                        }else{
                            cid = cid + "," + examBean.getList().get(i).getCid();
                        }
                    }

                    if(!"".equals(cid)){
                        Log.e("cid=",cid);
                        getExamProgress(cid);
                    }
                } else {
                    Toast.makeText(TestActivity.this, "课程数据获取失败！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The same handling runs for kinds 1, 2 and 3: jump to the first tab and let it
                // show a tip for that kind; other kinds change nothing on screen.
                errorType = ThrowableUtils.getExceptionType(e);
                switch (errorType){
                    case 1:
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(0);
                        }
                        if (testAllFragment != null) {
                            testAllFragment.tipShow(errorType);
                        }
                        break;

                    case 2:
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(0);
                        }
                        if (testAllFragment != null) {
                            testAllFragment.tipShow(errorType);
                        }
                        break;

                    case 3:
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(0);
                        }
                        if (testAllFragment != null) {
                            testAllFragment.tipShow(errorType);
                        }
                        break;
                }
            }
        }, this, false), userId);
    }

    /**
     * Second request, made only after getData has stored mExamBean; cid is the comma-joined list
     * built there.
     */
    private void getExamProgress(String cid){
        HttpMethods.getInstance(sessionId).getExamProgress(new ProgressSubscriber<ExamProgressBean>(new SubscriberOnNextListener<ExamProgressBean>() {
            @Override
            public void onNext(ExamProgressBean examProgressBean) {
                Log.e("examProgressBean=",String.valueOf(examProgressBean));

                if(examProgressBean != null && !"".equals(examProgressBean)){
                    if( examProgressBean.getList() != null && !"".equals(examProgressBean.getList()) && mExamBean != null){

                        // getFullMarks and getCredits are parsed as decimal integers, so a
                        // non-numeric value throws NumberFormatException here. With 20 full marks
                        // and 15 credits the difference is 5, so the apply button is hidden; at 20
                        // or more credits it is shown.
                        if((Integer.valueOf(examProgressBean.getCourse().getFullMarks()) - Integer.valueOf(examProgressBean.getCourse().getCredits())) <= 0){
                            appApply.setVisibility(View.VISIBLE);
                        } else {
                            appApply.setVisibility(View.GONE);
                        }
                        waveView.setCenterTitle(examProgressBean.getCourse().getCredits()+"学分");
                        // Integer percentage of credits earned: 15 of 20 gives 1500 / 20 = 75, so
                        // the wave is set to 25, the share still missing. A full-marks value of 0
                        // would divide by zero.
                        int waterLevelRatio = Integer.valueOf(examProgressBean.getCourse().getCredits()) * 100 / Integer.valueOf(examProgressBean.getCourse().getFullMarks());
                        waveView.setProgressValue(100 - (waterLevelRatio));
                        // Remaining credits never display below zero: 24 credits out of 20 shows
                        // "0".
                        userUnget.setText((Integer.valueOf(examProgressBean.getCourse().getFullMarks()) - Integer.valueOf(examProgressBean.getCourse().getCredits()) < 0) ? "0" :("" + (Integer.valueOf(examProgressBean.getCourse().getFullMarks()) - Integer.valueOf(examProgressBean.getCourse().getCredits()))));
                        userGet.setText(examProgressBean.getCourse().getCredits());
                        // Missing exam counters are shown as "0".
                        unPassTest.setText((examProgressBean.getExam().getExamUnpassed() == null)?"0":examProgressBean.getExam().getExamUnpassed());
                        numTest.setText((examProgressBean.getExam().getExamCount() == null)?"0":examProgressBean.getExam().getExamCount());
                        passTest.setText((examProgressBean.getExam().getExamPassed() == null) ? "0": examProgressBean.getExam().getExamPassed());

                        mExamProgressBean = examProgressBean;
                        // Cleared before refilling so a repeated load does not duplicate entries.
                        mExamListBeanListUnstart.clear();
                        mExamListBeanListPass.clear();
                        mExamListBeanListUnpass.clear();
                        // Pairs each progress item with every exam that has the same cid; progress
                        // items with no matching exam are skipped, and an exam matched by several
                        // items is added once per match.
                        for(int i = 0;i < examProgressBean.getList().size();i++){
                            for(int k = 0;k < mExamBean.getList().size();k++){
                                if(mExamBean.getList().get(k).getCid().equals(examProgressBean.getList().get(i).getCid())){
                                    // Statuses 0, 1 and 2 all count as not yet taken; any other
                                    // value leaves the exam out of all three lists.
                                    switch (examProgressBean.getList().get(i).getLearning_status()){
                                        case 0:
                                            mExamListBeanListUnstart.add(mExamBean.getList().get(k));
                                            break;
                                        case 1:
                                            mExamListBeanListUnstart.add(mExamBean.getList().get(k));
                                            break;
                                        case 2:
                                            mExamListBeanListUnstart.add(mExamBean.getList().get(k));
                                            break;
                                        case 3: //已通过
                                            mExamListBeanListPass.add(mExamBean.getList().get(k));
                                            break;
                                        case 4: //不及格
                                            mExamListBeanListUnpass.add(mExamBean.getList().get(k));
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }

                // The first tab is fed directly because setCurrentItem(0) on a pager already
                // showing page 0 does not call onPageSelected.
                if(examProgressBean != null && !"".equals(examProgressBean)){
                    if(testAllFragment != null){
                        testAllFragment.setData(mExamBean.getList(),examProgressBean.getList());
                    }
                }

                mViewPager.setCurrentItem(0);
            }

            // Failures of this request leave the header, lists and errorType as they were.
            @Override
            public void onError(Throwable e) {

            }
        },this,false),cid);
    }

    /**
     * Serves the cached fragment instances, so the adapter never creates pages itself; the count
     * of 4 must match titles and mFragmentCache.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }



        @Override
        public Fragment getItem(int position) {
            return mFragmentCache.get(position);
        }

        @Override
        public int getCount() {
            return 4;
        }
    }


    class ViewPagerListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each selection pushes data again, so a tab opened before the progress request
            // returns shows the tip for errorType and is refilled on a later visit. The first tab
            // gets the whole exam list, the others their filtered list, all with the full progress
            // list for lookup.
            switch (position){
                case 0:
                    if(mExamProgressBean != null && !"".equals(mExamProgressBean)){
                        if(testAllFragment != null){
                            testAllFragment.setData(mExamBean.getList(),mExamProgressBean.getList());
                        }
                    } else {
                        if (testAllFragment != null) {
                            testAllFragment.tipShow(errorType);
                        }
                    }
                    break;
                case 1:
                    if(mExamProgressBean != null && !"".equals(mExamProgressBean)){
                        if(testDoneFragment != null){
                            testDoneFragment.setData(mExamListBeanListPass,mExamProgressBean.getList());
                        }
                    } else {
                        if (testDoneFragment != null) {
                            testDoneFragment.tipShow(errorType);
                        }
                    }
                    break;
                case 2:
                    if(mExamProgressBean != null && !"".equals(mExamProgressBean)){
                        if(testNoPassFragment != null){
                            testNoPassFragment.setData(mExamListBeanListUnpass,mExamProgressBean.getList());
                        }
                    } else {
                        if (testNoPassFragment != null) {
                            testNoPassFragment.tipShow(errorType);
                        }
                    }
                    break;
                case 3:
                    if(mExamProgressBean != null && !"".equals(mExamProgressBean)){
                        if(testWillFragment != null){
                            testWillFragment.setData(mExamListBeanListUnstart,mExamProgressBean.getList());
                        }
                    } else {
                        if (testWillFragment != null) {
                            testWillFragment.tipShow(errorType);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    protected void onResume() {
        // BaseActivity's isOnline check runs before the superclass resume.
        isOnline();
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }
}
