/*
 * Plays one course's lessons in a Vitamio VideoView above a four-tab ViewPager of course
 * fragments. initView reads the course and progress beans from the Intent and builds the tabs.
 * Each onResume rebuilds the player in init, then initPlay picks the lesson and quality and calls
 * VedioPlay. VedioPlay's prepared callback runs playSetting, which wires the controls and a
 * completion handler that offers the next lesson through dialogNext. onPause saves the lesson
 * index and offset to the "vedio_sp_name" preferences, so initPlay can resume the same course.
 * postUserWatcher sends encrypted progress on each lesson switch and pause, and screen-off or
 * home-key broadcasts close the screen.
 */
package com.garvavia.jxjy.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.base.BaseActivity;
import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.bean.CourseProgressBean;
import com.garvavia.jxjy.code.AESHelper;
import com.garvavia.jxjy.entity.SubHttpResult;
import com.garvavia.jxjy.fragment.CourseDetialCatgoryFragment;
import com.garvavia.jxjy.fragment.CourseDetialCommitFragment;
import com.garvavia.jxjy.fragment.CourseDetialDownFragment;
import com.garvavia.jxjy.fragment.CourseDetialShowFragment;
import com.garvavia.jxjy.http.HttpMethods;
import com.garvavia.jxjy.subscribers.ProgressSubscriber;
import com.garvavia.jxjy.subscribers.SubscriberOnNextListener;
import com.garvavia.jxjy.utils.StringUtils;
import com.garvavia.jxjy.utils.VitaminUtils;
import com.garvavia.jxjy.widget.PagerTabIcon;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 介绍：课程详情
 */

public class CourseDetialActivity extends BaseActivity {
    /**
     * The four tab fragments are created in initView with this activity passed in. onPageSelected
     * pushes course data into each one when its tab is chosen.
     */
    private CourseDetialCatgoryFragment courseDetialCatgoryFragment;
    private CourseDetialShowFragment courseDetialShowFragment;
    private CourseDetialDownFragment courseDetialDownFragment;
    private CourseDetialCommitFragment courseDetialCommitFragment;
    /**
     * Keys 0 to 3 must match the indices of titles, because the adapter looks pages up here by
     * position and reports titles.length as its page count.
     */
    private Map<Integer, Fragment> mFragmentCache = new HashMap<>();
    private String[] titles = {"目录", "详情", "下载", "评论"};
    private List<View> view_list = new ArrayList<View>();
    private RelativeLayout topView;
    private Button playerSpeed, changSize;
    private TextView setting, about;
    private static final int SETTING_TITLE = 0;
    private VitaminUtils vitaminUtils;
    private TextView vedioTitle;
    private RelativeLayout relativemain, top_layout;
    private String mVedioTitle = null;
    private LinearLayout mLoadingTip;
    private MediaController mediaController;
    /**
     * Main-thread handler. Message SETTING_TITLE copies mVedioTitle into the title view, showing
     * null as empty, and message 3 seeks to mCurrentPlayPosition. setVedioTitle and the prepared
     * callback in VedioPlay post these messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            int id = msg.what;
            switch (id) {
                case SETTING_TITLE:
                    vedioTitle.setText(mVedioTitle == null ? "" : mVedioTitle);
                    break;
                case 10:
                    break;
                // Posted 500 ms after the player is prepared, so the seek runs on a ready player
                // and uses whatever offset initPlay or VedioPlay left in mCurrentPlayPosition.
                case 3:
                    mVideo.seekTo(mCurrentPlayPosition);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Course bean from the Intent. Its asset list is indexed by mCurrentPosition for titles, media
     * URLs and the ids sent in progress reports.
     */
    private CourseBean.CourseListBean mCourseDetialBean;
    private CourseProgressBean.CourseProgressItemBean mCourseProgressItemBean;
    private VideoView mVideo;
    private int mCurrentPlayPosition = 0;//视频的播放位置
    private int mCurrentPosition = 1;//目录当前位置
    private int mNextPosition;// item offered by the next-item dialog
    /**
     * Opened in initPlay. onPause writes the course id, lesson index and offset here, and the
     * quality loops in initPlay write vedio_play_type.
     */
    private SharedPreferences vedioSp;
    private IntentFilter filter;
    private IntentFilter homeFilter;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set to true when the size button requests landscape. The back button reads it to choose
     * between returning to portrait and finishing, and playSetting reads it to set the speed
     * button and size icon.
     */
    private boolean isFull = false;
    private String mCurrentCourseId;

    /**
     * Sets up the state that onResume and the listeners rely on: the course beans, the two intent
     * filters, the tab fragments and the screen size fields.
     */
    @Override
    public void initView() {
        //绑定初始化
        ButterKnife.bind(this);
        Log.e("initialized", Vitamio.isInitialized(getApplicationContext()) + "<---------------");
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //intent接收
        mCourseDetialBean = (CourseBean.CourseListBean) getIntent().getSerializableExtra("course_url");
        // Both beans arrive as Serializable extras: "course_url" holds the course and
        // "course_chapter_detial" the progress. The log call below dereferences the progress bean,
        // so that extra must be present.
        mCourseProgressItemBean = (CourseProgressBean.CourseProgressItemBean) getIntent().getSerializableExtra("course_chapter_detial");
        Log.e("mCourseProgressItemBean", mCourseProgressItemBean.toString());
        //过滤器
        homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // These filters are registered in onResume together with the screen-off and home-key
        // receivers defined further down.
        filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        //ViewPager下的四个Fragment
        courseDetialCatgoryFragment = new CourseDetialCatgoryFragment(this);
        courseDetialShowFragment = new CourseDetialShowFragment(this);
        courseDetialDownFragment = new CourseDetialDownFragment(this);
        courseDetialCommitFragment = new CourseDetialCommitFragment(this);
        //加入缓存
        mFragmentCache.put(0, courseDetialCatgoryFragment);
        // The keys set here fix the tab order and must agree with titles and with the cases in
        // onPageSelected.
        mFragmentCache.put(1, courseDetialShowFragment);
        mFragmentCache.put(2, courseDetialDownFragment);
        mFragmentCache.put(3, courseDetialCommitFragment);
        //VedioView相关初始化
        relativemain = (RelativeLayout) findViewById(R.id.relativemain);
        top_layout = (RelativeLayout) findViewById(R.id.top_layout);
        //ViewPager相关初始化
        ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter serves the cached fragments, so the pager never builds page instances of its
        // own.
        viewpager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        PagerTabIcon pagerTab = (PagerTabIcon) findViewById(R.id.tab);
        //设置关联的ViewPager
        pagerTab.setViewPager(viewpager);
        ViewPagerListener viewPagerListener = new ViewPagerListener();
        pagerTab.setOnPageChangeListener(viewPagerListener);
        // Screen size is measured once here. onConfigurationChanged swaps these values for
        // landscape instead of measuring again.
        getVideoHeightAndWeight();
    }

    /**
     * Chooses which lesson to play and from what offset, then starts it through VedioPlay. If the
     * saved course id equals this course's cid, the saved lesson index and offset are kept;
     * otherwise lesson 1 plays from offset 0. In both cases playback needs more than one asset, a
     * non-null cdn_url and at least one media entry for the chosen lesson; if any is missing, a
     * toast reports that there is no video.
     */
    private void initPlay() {
        vedioSp = getSharedPreferences("vedio_sp_name", MODE_PRIVATE);
        // Null when nothing has been saved yet, which sends control to the branch for a course not
        // played before.
        mCurrentCourseId = vedioSp.getString("vedio_play_course", null);
        mCurrentPosition = vedioSp.getInt("vedio_play_current_item", 1);
        // The saved offset (1 ms, not 0, if none) belongs to the saved course; another course starts
        // at 0 (below). It is applied later by the delayed seek (message 3) once the player is prepared.
        mCurrentPlayPosition = vedioSp.getInt("vedio_play_current_position", 1);
        if (mCurrentCourseId != null
                && mCourseDetialBean != null
                && mCurrentCourseId.equals(mCourseDetialBean.getCid())) {//上次播放过此课程
            if (mCourseDetialBean != null && !"".equals(mCourseDetialBean)) {
                String highUrl = null;
                String normalUrl = null;
                String lowUrl = null;

                // The size check guarantees that index 1 exists; the saved index is then used
                // directly to read the lesson.
                if (mCourseDetialBean.getAssetList() != null && mCourseDetialBean.getAssetList().size() > 1
                        && (mCourseDetialBean.getCdn_url() != null
                        && mCourseDetialBean.getAssetList().get(mCurrentPosition).getMedia() != null
                        && mCourseDetialBean.getAssetList().get(mCurrentPosition).getMedia().size() > 0)) {
                    setVedioTitle(mCourseDetialBean.getAssetList().get(mCurrentPosition).getTitle());

                    // Stops at the first media entry whose title matches any of the three labels,
                    // so list order decides the quality. For media ordered [label of normalUrl,
                    // label of highUrl], the loop breaks on the first entry, plays normalUrl and
                    // stores vedio_play_type 2.
                    for (int i = 0; i < mCourseDetialBean.getAssetList().get(mCurrentPosition).getMedia().size(); i++) {
                        if (mCourseDetialBean.getAssetList().get(mCurrentPosition).getMedia().get(i).getTitle().equals(
                                "高清")) {
                            highUrl = mCourseDetialBean.getAssetList().get(mCurrentPosition).getMedia().get(i).getUrl();
                            vedioSp.edit().putInt("vedio_play_type", 1).commit();
                            break;
                        }
                        if (mCourseDetialBean.getAssetList().get(mCurrentPosition).getMedia().get(i).getTitle().equals(
                                "标清")) {
                            normalUrl = mCourseDetialBean.getAssetList().get(mCurrentPosition).getMedia().get(i).getUrl();
                            vedioSp.edit().putInt("vedio_play_type", 2).commit();
                            break;
                        }
                        if (mCourseDetialBean.getAssetList().get(mCurrentPosition).getMedia().get(i).getTitle().equals(
                                "无老师")) {
                            lowUrl = mCourseDetialBean.getAssetList().get(mCurrentPosition).getMedia().get(i).getUrl();
                            vedioSp.edit().putInt("vedio_play_type", 3).commit();
                            break;
                        }
                    }
                    // Because of the break above, at most one of the three URLs is non-null on
                    // this path.
                    if (highUrl != null) {
                        VedioPlay(highUrl.trim(), mCurrentPosition);
                    } else if (normalUrl != null) {
                        VedioPlay(normalUrl.trim(), mCurrentPosition);
                    } else if (lowUrl != null) {
                        VedioPlay(lowUrl.trim(), mCurrentPosition);
                    } else {
                        Toast.makeText(this, "暂无视频！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "暂无视频", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        } else {//未播放过此课程
            mCurrentPlayPosition = 0;// another course's saved offset does not apply here
            if (mCourseDetialBean != null && !"".equals(mCourseDetialBean)) {
                String highUrl = null;
                String normalUrl = null;
                String lowUrl = null;

                // Same checks as the resumed branch, but fixed at lesson 1.
                if (mCourseDetialBean.getAssetList() != null && mCourseDetialBean.getAssetList().size() > 1
                        && (mCourseDetialBean.getCdn_url() != null
                        && mCourseDetialBean.getAssetList().get(1).getMedia() != null
                        && mCourseDetialBean.getAssetList().get(1).getMedia().size() > 0)) {
                    setVedioTitle(mCourseDetialBean.getAssetList().get(1).getTitle());

                    // This loop has no break, so every media entry is checked. A later entry with
                    // the same label replaces the URL, and each match overwrites vedio_play_type,
                    // leaving the code of the last match in list order.
                    for (int i = 0; i < mCourseDetialBean.getAssetList().get(1).getMedia().size(); i++) {
                        if (mCourseDetialBean.getAssetList().get(1).getMedia().get(i).getTitle().equals(
                                "高清")) {
                            highUrl = mCourseDetialBean.getAssetList().get(1).getMedia().get(i).getUrl();
                            vedioSp.edit().putInt("vedio_play_type", 1).commit();
                        }
                        if (mCourseDetialBean.getAssetList().get(1).getMedia().get(i).getTitle().equals(
                                "标清")) {
                            normalUrl = mCourseDetialBean.getAssetList().get(1).getMedia().get(i).getUrl();
                            vedioSp.edit().putInt("vedio_play_type", 2).commit();
                        }
                        if (mCourseDetialBean.getAssetList().get(1).getMedia().get(i).getTitle().equals(
                                "无老师")) {
                            lowUrl = mCourseDetialBean.getAssetList().get(1).getMedia().get(i).getUrl();
                            vedioSp.edit().putInt("vedio_play_type", 3).commit();
                        }
                    }
                    // Preference is high, then normal, then low. For media [label of normalUrl,
                    // label of highUrl], both URLs are set and highUrl plays. Passing 1 makes
                    // VedioPlay reset the offset if the saved index was different.
                    if (highUrl != null) {
                        VedioPlay(highUrl.trim(), 1);
                    } else if (normalUrl != null) {
                        VedioPlay(normalUrl.trim(), 1);
                    } else if (lowUrl != null) {
                        VedioPlay(lowUrl.trim(), 1);
                    } else {
                        Toast.makeText(this, "暂无视频！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "暂无视频", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
    }

    /**
     * Rebuilds the player views on every resume, because onPause may have stopped and dropped
     * mVideo. It must run before initPlay, since VedioPlay uses mVideo, mediaController and
     * mLoadingTip.
     */
    private void init() {
        AudioManager audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Forces the ringer into normal mode and asks the audio manager to lower the volume each
        // time the screen resumes.
        audiomanage.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audiomanage.adjustVolume(AudioManager.ADJUST_LOWER, 100);
        mVideo = (VideoView) findViewById(R.id.videoview);
        mVideo.setBufferSize(1024);// 最小缓冲大小
        mLoadingTip = (LinearLayout) findViewById(R.id.proglinelinerop);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(mVideo); // 设置控制控件和视频关联
        mVideo.setMediaController(mediaController); // 关联好了控件
        mVideo.requestFocus();  // 给VideoView设置焦点
        vedioTitle = (TextView) this.findViewById(R.id.title);
        // Also wires the back button, whose listener depends on the mediaController created just
        // above.
        getInitTopView();
    }

    private void getInitTopView() {
        ImageView back = (ImageView) this.findViewById(R.id.back);
        topView = (RelativeLayout) this.findViewById(R.id.top_layout);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In portrait the back button leaves the screen. In full screen it only returns to
                // portrait and clears isFull, so a second press is needed to leave.
                if (!isFull) {
                    if (mediaController.isShowing()) {
                        mediaController.hide();
                    }
                    finish();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mVideo.setVideoLayout(1, 0);
                    if (mediaController.isShowing()) {
                        mediaController.hide();
                    }
                    isFull = false;
                }
            }
        });
        about = (TextView) this.findViewById(R.id.about);
        setting = (TextView) this.findViewById(R.id.liuchang);
    }

    /**
     * init must precede initPlay because playback uses the views that init looks up. The receivers
     * are registered on each resume and removed in onDestroy.
     */
    @Override
    protected void onResume() {
        init();
        initPlay();
        registerReceiver(mBatInfoReceiver, filter);
        registerReceiver(homePressReceiver, homeFilter);
        super.onResume();
    }

    public void setVedioTitle(String videoTitle) {
        mVedioTitle = videoTitle;
        mHandler.sendEmptyMessage(SETTING_TITLE);
    }

    /**
     * Starts the given URL as the lesson at position. The current lesson's progress is reported
     * first, before mCurrentPosition changes, so the report carries the finished lesson's id. A
     * different position resets the offset to 0; the same position keeps the offset initPlay
     * restored, which the delayed seek then applies.
     */
    public void VedioPlay(String url, int position) {
        postUserWatcher();
        if (mCurrentPosition != position) {
            mCurrentPosition = position;
            mCurrentPlayPosition=0;
        }
        setVedioTitle(mCourseDetialBean.getAssetList().get(mCurrentPosition).getTitle());
        mediaController.setTimeCounter();
        // The stored media URL is turned into a playable path using the course's cdn_url.
        String playPath = StringUtils.getDefaultPlayPath(url, mCourseDetialBean.getCdn_url(), this);
        Log.e("mCurrentPlayPosition",mCurrentPlayPosition+"<======");
        Log.e("playPath",playPath+"<======");
        mVideo.setVideoPath(playPath);
        // Once the new source is prepared, this enables instant seeking, schedules the seek, hides
        // the loading tip and rewires the controls for this player.
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaController.setInstantSeeking(true);
                mHandler.sendEmptyMessageDelayed(3, 500);
                mLoadingTip.setVisibility(View.GONE);
                playSetting(mp);
            }
        });
    }

    /**
     * Runs after each preparation. It fetches the speed and size buttons from the controller,
     * styles them from isFull, and installs touch, completion and button listeners that close over
     * this MediaPlayer. Speed is reset to 1.0 each time, so every new lesson starts at normal
     * speed.
     */
    private void playSetting(final MediaPlayer mediaPlayer) {
        vitaminUtils = new VitaminUtils();
        mediaController.show();
        playerSpeed = mediaController.getPlayerSpeed();
        changSize = mediaController.getChangSize();
        if (isFull) {
            playerSpeed.setVisibility(View.VISIBLE);
            changSize.setBackgroundResource(R.mipmap.btn_2small_normal);
        } else {
            playerSpeed.setVisibility(View.GONE);
            changSize.setBackgroundResource(R.mipmap.btn_2large_normal);
        }
        // Any touch closes the three setting popups and toggles both the controller and the top
        // bar. Returning false leaves the event unconsumed.
        mVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                vitaminUtils.hideCourseSettingPop();
                vitaminUtils.hideCourseTypePop();
                vitaminUtils.hidePlaySpeedPop();
                mVideo.toggleMediaControlsVisiblity();
                controlMenuBar();
                return false;
            }
        });
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // On completion, the next item is index+1 when its chapter flag is "1"; otherwise
                // index+2 is used, skipping one entry. Example: at index 3 with item 4 not flagged
                // "1", playback offers item 5; a last entry that is not a lesson ends the course. The
                // index moves only when OK plays the offered item, so the finished item is reported
                // under its own id.
                if (mCourseDetialBean.getAssetList().size() > mCurrentPosition + 1
                        && (mCourseDetialBean.getAssetList().get(mCurrentPosition + 1).getChapter().equals("1")
                        || mCourseDetialBean.getAssetList().size() > mCurrentPosition + 2)) {
                    if (mCourseDetialBean.getAssetList().get(mCurrentPosition + 1).getChapter().equals("1")) {
                        mNextPosition = mCurrentPosition + 1;
                    } else {
                        mNextPosition = mCurrentPosition + 2;
                    }
                    dialogNext(mCourseDetialBean.getAssetList().get(mNextPosition).getTitle());
                } else {
                    Toast.makeText(CourseDetialActivity.this, "本课程已学完！可以去考试了！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mediaPlayer.setPlaybackSpeed(1.0f);
        playerSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vitaminUtils.setPlaySpeed(CourseDetialActivity.this, topView, playerSpeed, setting, mediaPlayer, isFull, screenWidth);
            }
        });
        // Only requests an orientation and flips isFull. The container size itself is set in
        // onConfigurationChanged.
        changSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaController.hide();
                if (!isFull) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mVideo.setVideoLayout(1, 0);
                    isFull = true;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mVideo.setVideoLayout(1, 0);
                    isFull = false;
                }
            }
        });
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vitaminUtils.courseAbout(CourseDetialActivity.this,topView, mCourseDetialBean.getAssetList(), isFull, screenWidth,screenHeight);
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("mCurrentPosition",mCurrentPosition+"<--------");
                // The quality popup works on the lesson at mCurrentPosition, so it follows
                // whichever lesson VedioPlay last started.
                vitaminUtils.playTypeChange(CourseDetialActivity.this, topView, setting, mVideo,
                        mCourseDetialBean.getAssetList().get(mCurrentPosition), mCourseDetialBean.getCdn_url(), isFull, screenWidth);
            }
        });
    }

    /**
     * Resizes the video container for the new orientation using the sizes measured in initView. In
     * landscape the two values are swapped, so a portrait measure of 1080 by 1920 gives a 1920 by
     * 1080 container. In portrait the height comes from the vedio_height dimension. The about link
     * and speed button are shown only in landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {             //横屏
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenHeight, screenWidth);
            relativemain.setLayoutParams(params);
            mVideo.setVedioLayout(screenHeight, screenWidth);
            about.setVisibility(View.VISIBLE);
            playerSpeed.setVisibility(View.VISIBLE);
        } else {
            float height = getResources().getDimensionPixelOffset(R.dimen.vedio_height);
            Toast.makeText(this,"pppppppppp"+height,Toast.LENGTH_SHORT).show();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, (int) height);
            relativemain.setLayoutParams(params);
            about.setVisibility(View.INVISIBLE);
            playerSpeed.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the display size in pixels for the orientation handler and for the popups opened from
     * playSetting.
     */
    public void getVideoHeightAndWeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        //手机屏幕的宽高
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        this.screenWidth = widthPixels;
        this.screenHeight = heightPixels;
    }

    /**
     * 锁屏时关闭页面
     */

    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A screen-off broadcast closes the screen, and closing runs onPause, which saves and
            // reports progress.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                finish();
            }
        }
    };
    /**
     * 监听home键关闭页面
     */
    final String SYSTEM_DIALOG_REASON_KEY = "reason";
    /**
     * The system puts this value under "reason" when the home key closes system dialogs.
     */
    final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Any other reason, or a missing one, leaves the screen open.
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Saves where playback stands and reports it before the player is torn down. The offset is
     * cast from milliseconds to int. The stored course id lets initPlay tell whether the next
     * opening is the same course.
     */
    @Override
    protected void onPause() {
        Log.e("eeeee=",mCourseDetialBean.toString());
        // vedioSp must already be open here; initPlay opens it during onResume.
        if (mVideo != null && mCourseDetialBean != null) {
            SharedPreferences.Editor edit = vedioSp.edit();
            edit.putInt("vedio_play_current_position", (int) mVideo.getCurrentPosition());
            edit.putInt("vedio_play_current_item", mCurrentPosition);
            edit.putString("vedio_play_course", mCourseDetialBean.getCid());
            edit.commit();
            postUserWatcher();
        }
        // Only a view that is playing is stopped and dropped. init looks the view up again on the
        // next resume either way.
        if (mVideo != null&&mVideo.isPlaying()) {
            mVideo.pause();
            mVideo.stopPlayback();
            mVideo = null;
        }
        try {
            this.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Reports progress on the lesson at mCurrentPosition. It needs that index inside the asset
     * list, a playback position above zero and a controller. The JSON is AES-encrypted as one
     * string and sent only when the controller's counter is above zero.
     */
    private void postUserWatcher() {
        if (mCourseDetialBean.getAssetList().size() > mCurrentPosition && mCourseDetialBean.getAssetList().get(mCurrentPosition) != null) {
            if (mVideo.getCurrentPosition() > 0 && mediaController != null) {
                AESHelper aes = new AESHelper();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("key", getKey());
                    obj.put("cid", mCourseDetialBean.getCid());
                    obj.put("ctitle", mCourseDetialBean.getTitle());
                    obj.put("assetsId", mCourseDetialBean.getAssetList().get(mCurrentPosition).getCid());
                    obj.put("assetsName", mCourseDetialBean.getAssetList().get(mCurrentPosition).getTitle());
                    // Milliseconds become whole seconds by integer division: a duration of
                    // 1,805,400 ms gives "1805", and 59,999 ms gives "59".
                    obj.put("sumTime", mVideo.getDuration() / 1000 + "");
                    obj.put("watchTime", mVideo.getCurrentPosition() / 1000 + "");
                    // actwatchTime and playTime carry the same counter value from the controller.
                    obj.put("actwatchTime", mediaController.getTimeCounter() + "");
                    obj.put("playTime", mediaController.getTimeCounter() + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String encrypt = aes.encrypt(obj.toString());
                if (Integer.valueOf(mediaController.getTimeCounter()) > 0) {
                    // The HTTP client is obtained with the "before_code" value from the LOGIN
                    // preferences. A successful reply is only logged, and errors are ignored.
                    HttpMethods.getInstance(getSP("LOGIN").getString("before_code", null)).postCoursePlayData(new ProgressSubscriber<>(new SubscriberOnNextListener<SubHttpResult>() {
                        @Override
                        public void onNext(SubHttpResult subHttpResult) {
                            Log.e("SubHttpResult=", subHttpResult.toString());
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    }, this, false), encrypt);
                }
            }
        }
    }

    /**
     * Builds a request key from the current time in milliseconds followed by three random decimal
     * digits. For a time of 123456789 and digits 4, 0 and 7, the key is "123456789407".
     */
    public String getKey() {
        long timeMillis = System.currentTimeMillis();
        Random random = new Random();
        String suffix = "";
        for (int i = 0; i < 3; i++) {
            suffix += random.nextInt(10);
        }
        String key = timeMillis + suffix;
        return key;
    }

    /**
     * Unregistering a receiver that is not registered throws, so each call is wrapped and any
     * failure is only logged.
     */
    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        if (mBatInfoReceiver != null) {
            try {
                this.unregisterReceiver(mBatInfoReceiver);
            } catch (Exception e) {
                Log.e("mBatInfoReceiver", "unregisterReceiver mBatInfoReceiver failure :" + e.getCause());

            }
        }
        if (homePressReceiver != null) {
            try {
                this.unregisterReceiver(homePressReceiver);
            } catch (Exception e) {
                Log.e("homePressReceiver", "unregisterReceiver homePressReceiver failure :" + e.getCause());
            }
        }
        super.onDestroy();
    }

    /**
     * Held in a field so the button listeners can dismiss it.
     */
    private Dialog nextDialog;

    /**
     * Shows a confirmation naming the next lesson. Cancel only dismisses, and OK plays
     * mNextPosition. The dialog is 80% of the current screen width, for example 864 px on a 1080
     * px screen, and touches outside it do not close it.
     */
    public void dialogNext(String dialogTitle) {
        DisplayMetrics metrics = new DisplayMetrics();
        //手机屏幕的宽高
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        nextDialog = new Dialog(CourseDetialActivity.this, R.style.dialog_style_default);
        View inflate = View.inflate(CourseDetialActivity.this, R.layout.dialog_re_login, null);
        TextView common_dialog_title = (TextView) inflate.findViewById(R.id.common_dialog_title);
        // A null title leaves the layout's default text in place.
        if (dialogTitle != null) {
            common_dialog_title.setText("即将播放：《" + dialogTitle + "》" + "是否继续？");
        }
        TextView common_dialog_btnOK = (TextView) inflate.findViewById(R.id.common_dialog_btn_right);
        common_dialog_btnOK.setText("确定");
        inflate.findViewById(R.id.common_dialog_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.common_dialog_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextDialog.dismiss();
                // Plays the first media entry's URL, without the quality search initPlay does.
                // VedioPlay moves mCurrentPosition to mNextPosition, so the index saved and
                // highlighted below is the new lesson.
                VedioPlay(mCourseDetialBean.getAssetList().get(mNextPosition).getMedia().get(0).getUrl(), mNextPosition);
                SharedPreferences vedio_sp_name;
                vedio_sp_name = getSharedPreferences("vedio_sp_name", MODE_PRIVATE);
                vedio_sp_name.edit().putInt("vedio_play_current_item", mCurrentPosition).commit();
                // Keeps the catalogue tab in step with the lesson now playing.
                courseDetialCatgoryFragment.reFrashItem(mCurrentPosition);
            }
        });
        nextDialog.show();
        WindowManager.LayoutParams p = nextDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (widthPixels * 0.8);    //宽度设置为屏幕的0.8倍
        nextDialog.getWindow().setAttributes(p);     //设置生效
        nextDialog.setCanceledOnTouchOutside(false);
        nextDialog.setContentView(inflate);
    }

    /**
     * 对应父类抽象方法
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_course_detial;
    }

    //ViewPager适配器
    class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Positions 0 to 3 map to the fragments cached in initView.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentCache.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    //ViewPager滑动监听
    class ViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Pushes data into a tab's fragment only when that tab is selected. The catalogue gets the
         * course and progress beans, the details tab the course content, the download tab the
         * course bean and the comment tab the comment URL.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    if (courseDetialCatgoryFragment != null && !"".equals(courseDetialCatgoryFragment) && mCourseDetialBean != null) {
                        //传递数据
                        courseDetialCatgoryFragment.setData(mCourseDetialBean, mCourseProgressItemBean);
                    }
                    break;
                case 1:
                    if (courseDetialShowFragment != null) {
                        //传递数据
                        courseDetialShowFragment.setData(mCourseDetialBean.getContent());
                    }
                    break;
                case 2:
                    if (courseDetialDownFragment != null && !"".equals(courseDetialDownFragment) && mCourseDetialBean != null) {
                        courseDetialDownFragment.setData(mCourseDetialBean);
                    }
                    break;
                case 3:
                    if (courseDetialCommitFragment != null && !"".equals(courseDetialCommitFragment) && mCourseDetialBean != null) {
                        //传递数据
                        courseDetialCommitFragment.setData(mCourseDetialBean.getComment_url());
                    }
                    break;
            }
        }
    }

    /**
     * Toggles the top bar with slide animations. The bar hides only when it is visible and the
     * controller is hidden; otherwise it is shown and hideRunnable is scheduled 5 seconds later.
     * If the controller is still showing when that runs, the show branch repeats, so the bar stays
     * up and is checked again every 5 seconds.
     */
    protected void controlMenuBar() {

        if (top_layout.getVisibility() == View.VISIBLE && !mediaController.isShowing()) {
            // 渐渐隐藏
            top_layout.clearAnimation();
            // 启动动画
            Animation animation = AnimationUtils.loadAnimation(CourseDetialActivity.this, R.anim.option_leave_from_top);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is set only when the exit animation ends, so the bar stays visible
                    // while it slides out.
                    top_layout.setVisibility(View.GONE);
                }
            });
            top_layout.startAnimation(animation);

        } else {

            top_layout.setVisibility(View.VISIBLE);
            // 渐渐显示
            top_layout.clearAnimation();
            // 启动动画
            Animation animation = AnimationUtils.loadAnimation(CourseDetialActivity.this, R.anim.option_entry_from_top);
            top_layout.startAnimation(animation);
            // Removing the pending callback first keeps a single scheduled hide, so repeated
            // touches restart the 5-second wait.
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 5000);
        }
    }

    /**
     * Re-enters controlMenuBar on the main thread after the delay.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            controlMenuBar();
        }
    };

    /**
     * Runs hideRunnable through postDelayed. Message 2 runs the same toggle directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    controlMenuBar();
                    break;
            }
        }
    };
}
