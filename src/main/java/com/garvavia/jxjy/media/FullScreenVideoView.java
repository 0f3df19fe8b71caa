/*
 * Extends VideoView into a course player that fits the picture to its measured size, keeps a seek
 * bar and time labels in step with playback, and slides the top and bottom control bars in and
 * out. playVideo prepares a path, starts it, and runs a one-second Timer whose messages the
 * main-thread Handler turns into progress, buffer and watch-time updates, while a posted Runnable
 * hides the bars after HIDE_TIME. Popups let the user switch between two playback lines and three
 * media types, which are stored in SharedPreferences and resolved to URLs from the AssertBean and
 * CDN list set beforehand, or pick an episode from an expandable list grouped by short title.
 * Touch gestures on the video seek, change volume or change brightness, and each step is reported
 * to an OnTouchChangeLister. intitSettingVideo must run first, with an Activity context, because
 * most methods use the views, screen size and static context it stores.
 */
package com.garvavia.jxjy.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.activity.CourseDetialActivity;
import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.bean.CourseBean.CourseListBean.AssertBean;
import com.garvavia.jxjy.bean.ExplistBean;
import com.garvavia.jxjy.utils.StringUtils;
import com.garvavia.jxjy.utils.VideoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放器
 */
public class FullScreenVideoView extends VideoView implements PlayControllerInface, View.OnClickListener {
    /**
     * Static, so the last context passed to intitSettingVideo is shared by every instance and by
     * the static dip2px. Most methods cast it to Activity, and onClick casts it to
     * VideoExpandListener.
     */
    private static Context context;
    /**
     * Points at whichever preferences file the last popup opened: "vedio_sp_name" after
     * VideoDefinition, "vedio_type" after setVideoSource. The popup click handlers write through
     * it.
     */
    private SharedPreferences sharedPreferences;

    public boolean isVideoPlayerResolution() {
        return videoPlayerResolution;
    }

    public void setVideoPlayerResolution(boolean videoPlayerResolution) {
        this.videoPlayerResolution = videoPlayerResolution;
    }

    private boolean videoPlayerResolution;
    private TextView mPlayTime;
    private TextView mDurationTime;
    /**
     * Target size that onMeasure fits the view to; it is set by the orientation and full-frame
     * methods and by Scele. While either value is 0, onMeasure keeps the parent's default size
     * without ratio correction.
     */
    private int videoWidth;
    private int videoHeight;
    private SeekBar mSeekBar;
    /**
     * Singleton made by getInstance and overwritten by intitSettingVideo with the view passed in;
     * the playback, seek and position calls in this class all go through this static reference.
     */
    private static FullScreenVideoView mVideoview;
    private ImageView mPlay;
    private View mTopView, mBottomView;
    private LayoutInflater mInflater;
    private MyExpandableListAdapter mAdapter;
    /**
     * Pinned group header of the episode list: a frame holding one inflated playlist_item, plus
     * the measured group row height and the group it currently shows, with -1 meaning none yet.
     */
    private FrameLayout indicatorGroup;
    private int indicatorGroupHeight;
    private int indicatorGroupId = -1;
    /**
     * Groups built by bubble; the adapter and the child click handler read it by group index.
     */
    private List<ExplistBean> lists_ex = new ArrayList<ExplistBean>();
    private LinearLayout locklinelayout, proglinelinerop;
    /**
     * popupWindowOrDefinition is shared by the line/definition popup and the source popup, so
     * opening one closes the other; popupWindowOrDefini holds the episode popup.
     */
    private PopupWindow popupWindowOrDefinition, popupWindowOrDefini, popupWindowOrDefinition1;
    private TextView downIcon, biaoqing, gaoqing, getTeacher,
            noTeacher, vedioLine1, vedioLine2;
    private OnTouchChangeLister callBackListener;
    /**
     * Starts at -1; every call of TopFullFrame leaves it at 1.
     */
    private int FrameBili = -1;//保存屏幕比例
    private int screenWidth;
    private int screenHeight;
    /**
     * True while in landscape. ConTrollerViewOrientation flips it, and it picks popup heights and
     * which bottom views are shown.
     */
    private boolean flag;
    /**
     * Cleared on ACTION_UP when the finger moved more than threshold, then reset to true, so only
     * near-stationary taps toggle the bars.
     */
    private boolean isClick = true;
    /**
     * True while unlocked. The lock button sets it false and a tap on the lock overlay sets it
     * back.
     */
    private boolean lockflag = true;
    private RelativeLayout relativemain;
    /**
     * isNetPlay defaults to 1 and is replaced by the value given to intitSettingVideo.
     */
    private int isNetPlay = 1, acWatchTime = 0;
    /**
     * Set true on prepare; until then the touch listener returns false for every event, so
     * gestures and taps are ignored.
     */
    volatile boolean proFlag = false;
    /**
     * playTime is the resume position in ms from setPlayTime. source is the line (1 or 2) and type
     * the media kind (1 高清, 2 标清, 3 无老师), read from or written to preferences by the popup.
     */
    private int playTime, source, type;

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lazily creates one shared view with double-checked locking. The context is used only on that
     * first call; later calls return the same object whatever context they pass.
     */
    public static FullScreenVideoView getInstance(Context context) {
        if (mVideoview == null) {
            synchronized (FullScreenVideoView.class) {
                if (mVideoview == null) mVideoview = new FullScreenVideoView(context);
            }
        }
        return mVideoview;
    }

    /**
     * Fits the videoWidth:videoHeight ratio inside the size the parent allows by shrinking one
     * side. Example: a 1920x1080 target measured into 1080x1920 gives 1920*1920 > 1080*1080, so
     * height becomes 1080*1080/1920 = 607 and width stays 1080.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {

            // Cross-multiplying compares the two ratios without division: a target wider than the
            // space keeps the width and lowers the height, a taller one keeps the height and
            // narrows the width, and equal ratios keep both sides.
            if (videoWidth * height > videoHeight * width) {
                height = width * videoHeight / videoWidth;

            } else if (videoWidth * height < videoHeight * width) {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * Binds the player to the activity's controls and must run before playVideo, the popups and
     * the touch handler, which read the fields set here. cont must be an Activity that holds the
     * lock overlay, the loading layout and the full-screen button looked up by id.
     */
    public void intitSettingVideo(FullScreenVideoView videoView, Context cont, SeekBar seekbar,
                                  TextView durationTime, ImageView Play, TextView playTime,
                                  View topView, View bottomView, RelativeLayout relheight, int isNetPlay) {
        // Replaces the static singleton, so getInstance afterwards returns this view.
        this.mVideoview = videoView;
        this.context = cont;
        this.mDurationTime = durationTime;
        this.mPlay = Play;
        this.mPlayTime = playTime;
        this.mTopView = topView;
        this.mBottomView = bottomView;
        this.mSeekBar = seekbar;
        this.relativemain = relheight;
        this.isNetPlay = isNetPlay;
        // Movement above 18 dp, converted to pixels, counts as a drag rather than a tap on
        // ACTION_UP.
        threshold = DensityUtil.dip2px(context, 18);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        // Runs before locklinelayout is looked up; that is only sound because lockflag starts
        // true, and just the locked branch of showOrHide reads that layout.
        showOrHide();
        // Screen size is read once here and not refreshed on rotation, which is why the layout
        // methods compare width with height before using them.
        getVideoHeightAndWeight();
        locklinelayout = (LinearLayout) ((Activity) context).findViewById(R.id.ppopuwindowsuoping);
        proglinelinerop = (LinearLayout) ((Activity) context).findViewById(R.id.proglinelinerop);
        downIcon = (TextView) ((Activity) context).findViewById(R.id.quanpingid);
        // Tapping the lock overlay unlocks: lockflag returns to true, the overlay hides, and
        // showOrHide then slides the bars in, since locking left them GONE.
        locklinelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lockflag = true;
                locklinelayout.setVisibility(View.GONE);
                showOrHide();
            }
        });
    }

    /**
     * When unlocked it toggles the control bars; when locked it toggles the lock overlay instead.
     * Visible bars slide out and become GONE when the animation ends; hidden bars become visible,
     * slide in, and a fresh auto-hide is scheduled.
     */
    public void showOrHide() {
        if (lockflag) {
            // Only the top bar's visibility is checked; the bottom bar is assumed to match it.
            if (mTopView.getVisibility() == View.VISIBLE) {
                // clearAnimation stops a running slide before a new one starts, so a quick second
                // tap doesn't stack animations.
                mTopView.clearAnimation();
                final Animation animation = AnimationUtils.loadAnimation(context, R.anim.option_leave_from_top);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // GONE is applied at the end of the animation so the bar stays drawn while
                        // it slides away.
                        mTopView.setVisibility(View.GONE);
                    }
                });
                mTopView.startAnimation(animation);

                mBottomView.clearAnimation();
                final Animation animation1 = AnimationUtils.loadAnimation(context, R.anim.option_leave_from_bottom);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mBottomView.setVisibility(View.GONE);
                    }
                });
                mBottomView.startAnimation(animation1);
            } else {
                mTopView.setVisibility(View.VISIBLE);
                mTopView.clearAnimation();
                final Animation animation = AnimationUtils.loadAnimation(context, R.anim.option_entry_from_top);
                mTopView.startAnimation(animation);

                mBottomView.setVisibility(View.VISIBLE);
                mBottomView.clearAnimation();
                final Animation animation1 = AnimationUtils.loadAnimation(context, R.anim.option_entry_from_bottom);
                mBottomView.startAnimation(animation1);
                // Any pending hide is dropped first so the bars get a full HIDE_TIME from this
                // show.
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, HIDE_TIME);
            }
        } else {
            // While locked the bars stay GONE and each call flips the overlay, so one tap shows it
            // and the next hides it.
            mBottomView.setVisibility(View.GONE);
            mTopView.setVisibility(View.GONE);
            if (locklinelayout.getVisibility() == View.VISIBLE) {
                locklinelayout.setVisibility(View.GONE);
            } else {
                locklinelayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on the main thread. what 1 comes from the playback timer and refreshes progress; what 2
     * toggles the bars.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Both values must be positive; before prepare, or at position 0, the label
                    // and bar are reset instead.
                    if (mVideoview.getCurrentPosition() > 0 && mVideoview.getDuration() > 0) {
                        mPlayTime.setText(formatTime(mVideoview.getCurrentPosition()));
                        // Progress is a percentage by integer division. Example: position 30000 ms
                        // of 120000 ms gives 30000*100/120000 = 25. The product stays within int
                        // range for positions up to about 21,474,836 ms.
                        int progress = mVideoview.getCurrentPosition() * 100 / mVideoview.getDuration();
                        mSeekBar.setProgress(progress);
                        // Each refresh while playing adds 1000 ms to the watch time, which
                        // getWatchTime reports and setWatchTime clears.
                        if (mVideoview.isPlaying()) {
                            acWatchTime += 1000;
                        }
                        // Within the last 100 ms the label and bar are reset, so a finished video
                        // shows as rewound.
                        if (mVideoview.getCurrentPosition() > mVideoview.getDuration() - 100) {
                            mPlayTime.setText("00:00");
                            mSeekBar.setProgress(0);
                        }
                        // The secondary progress shows the buffered share as the percentage
                        // VideoView reports.
                        mSeekBar.setSecondaryProgress(mVideoview.getBufferPercentage());
                    } else {
                        mPlayTime.setText("00:00");
                        mSeekBar.setProgress(0);
                    }
                    break;
                case 2:
                    showOrHide();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Loads a path and sets what happens once it is ready. Calls made right after it, such as the
     * seekTo in the popup handlers, run before prepare has finished.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void playVideo(String path) {
        // Each call replaces the prepared and touch listeners, so the latest call decides the
        // behaviour.
        mVideoview.setVideoPath(path);
        mVideoview.requestFocus();
        mVideoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The loading layout is hidden once the media is ready; the null check covers an
                // activity where intitSettingVideo found no such view.
                if (proglinelinerop != null) {
                    proglinelinerop.setVisibility(View.GONE);
                }
                // The decoded frame size kept here is what Scele later fits to the screen.
                FrameHeight = mp.getVideoHeight();//获取当前videoview需要的高度
                FrameWidth = mp.getVideoWidth();//获取当前videoview需要的宽度
                mVideoview.setVideoWidth(videoWidth);
                mVideoview.setVideoHeight(videoHeight);
                // proFlag becomes true only here, which enables the touch gestures from the first
                // prepare on.
                mVideoview.start();//开始播放媒体文件
                proFlag = true;
                int temp = playTime;
                System.out.println("-------------->" + playTime);
                // playTime isn't cleared after use, so every later prepare on this view, such as
                // after a line switch, seeks to the same stored position; 0 means play from the
                // start.
                if (playTime != 0) {
                    mVideoview.seekTo(playTime);
                }
                // Starting playback restarts the auto-hide countdown.
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, HIDE_TIME);
                mDurationTime.setText(formatTime(mVideoview.getDuration()));

                // Posts a refresh message every 1000 ms from the timer thread; the handler then
                // updates the views on the main thread. The timer of an earlier prepare is
                // cancelled first, and Destory cancels the last one.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {

                            @Override
                            public void run() {

                                handler.sendEmptyMessage(1);

                            }
                        }, 0, 1000);
            }
        });
        mVideoview.setOnTouchListener(mTouchListener);

    }

    /**
     * Formats a millisecond count as HH:mm:ss by treating it as time since the epoch in GMT, so no
     * local offset is added. Example: 3725000 ms is 1 h 2 min 5 s, giving 01:02:05. Hours wrap
     * after 23, so 90000000 ms (25 h) gives 01:00:00.
     */
    @SuppressLint("SimpleDateFormat")
    public String formatTime(long cur) {
        String time = "";
        Date date = new Date(cur);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        time = simpleDateFormat.format(date);
        return time;

    }

    /**
     * Stops the refresh timer and drops every pending message and callback, the auto-hide
     * included, so nothing touches the views afterwards. The timer is cancelled but kept; a later
     * playVideo cancels it again and makes a new one.
     */
    public void Destory() {
        if (timer != null) {
            timer.cancel();
        }
        handler.removeMessages(0);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Converts dp to pixels rounding to nearest with +0.5. Example: 18 dp at density 2.75 is 49.5
     * + 0.5, truncated to 50 px. Reads the static context, so intitSettingVideo must have run
     * first.
     */
    public static int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Posted with a HIDE_TIME delay after the bars show. It calls showOrHide, which toggles, so if
     * the bars were already hidden by then they come back.
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            showOrHide();
        }
    };
    /**
     * Static, so a change made through one instance's popup holds for all instances until a tap or
     * a popup choice puts back 5000 ms.
     */
    private static int HIDE_TIME = 5000;

    /**
     * While the user drags, the auto-hide is removed; on release it is posted again.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            handler.postDelayed(hideRunnable, HIDE_TIME);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            handler.removeCallbacks(hideRunnable);

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek; the timer's setProgress calls arrive with fromUser false and
            // are ignored. Example: progress 40 on a 300000 ms video seeks to 40*300000/100 =
            // 120000 ms. Every step during a drag issues its own seek.
            if (fromUser) {
                int time = progress * mVideoview.getDuration() / 100;
                mVideoview.seekTo(time);
            }


        }
    };
    /**
     * Decoded video size from the last prepare, read by Scele.
     */
    private int FrameHeight;
    private int FrameWidth;
    private Timer timer;

    /**
     * Sizes the player container and target size for the current orientation and leaves FrameBili
     * at 1. In landscape it fills the screen; in portrait it takes the full width and a third of
     * the height. Example: a 1080x1920 screen in portrait gets a 1080x640 container. The FrameBili
     * 0 path in landscape fits the decoded frame with Scele instead.
     */
    @Override
    public void TopFullFrame(View v) {
        TextView full = (TextView) v;
        if (FrameBili == 1) {
            if (flag) {//横屏播放
                // The screen size was captured at init in whatever orientation the activity had
                // then; when width is the smaller side the two are swapped for the video target.
                if (screenWidth > screenHeight) {
                    videoWidth = screenWidth;
                    videoHeight = screenHeight;

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
                            screenHeight);
                    relativemain.setLayoutParams(layoutParams);
                } else {
                    videoWidth = screenHeight;
                    videoHeight = screenWidth;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
                            screenHeight);
                    relativemain.setLayoutParams(layoutParams);
                }
                FrameBili = 1;
            } else {//竖屏播放
                videoWidth = screenWidth;
                videoHeight = screenHeight / 3;

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
                        screenHeight / 3);
                relativemain.setLayoutParams(layoutParams);
            }

            FrameBili = 1;
        } else if (FrameBili == 0) {
            if (flag) {//横屏播放
                Scele();
            } else {//竖屏播放
                videoWidth = screenWidth;
                videoHeight = screenHeight / 3;

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
                        screenHeight / 3);
                relativemain.setLayoutParams(layoutParams);
            }
            FrameBili = 1;
        } else {
            videoWidth = screenWidth;
            videoHeight = screenHeight / 3;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
                    screenHeight / 3);
            relativemain.setLayoutParams(layoutParams);
            FrameBili = 1;
        }
    }

    /**
     * Fits the decoded frame into the screen less 25 px of height, keeping its ratio, and stores
     * the result as the target for onMeasure. Example: a 1280x720 frame on a 1920x1080 screen
     * gives height 1055; 1280*1055 = 1350400 is below 1920*720 = 1382400, so width becomes
     * 1055*1280/720 = 1875. With no frame size yet, the screen size is used unchanged.
     */
    public void Scele() {
        // These locals shadow the fields of the same name; the fields are written only at the end.
        int videoWidth = FrameWidth;
        int videoHeight = FrameHeight;
        int width = screenWidth;
        int height = screenHeight - 25;
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                width = height * videoWidth / videoHeight;
            }
        }
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public boolean getFlag() {
        return flag;
    }

    /**
     * Toggles between portrait and landscape: it requests the orientation on the activity, resizes
     * the container and target size, swaps the button image, closes the definition popup and flips
     * flag. The full-screen window flag is set when entering landscape; this method doesn't clear
     * it when leaving.
     */
    @Override
    public void ConTrollerViewOrientation(View v) {
        Activity activ = (Activity) context;
        ImageView orientationButton = (ImageView) v;
        if (flag) {//横屏时
            activ.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
            // If the size was captured in landscape, the height is the short side and serves as
            // the portrait width. Example: 1920x1080 captured in landscape gives a 1080x640
            // portrait container.
            if (screenWidth > screenHeight) {// 宽屏时（横屏状态）
                videoWidth = screenHeight;
                videoHeight = screenWidth / 3;
                orientationButton.setBackgroundResource(R.mipmap.btn_2large_normal);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenHeight,
                        screenWidth / 3);
                relativemain.setLayoutParams(layoutParams);
            } else {// 竖屏

                videoWidth = screenWidth;
                videoHeight = screenHeight / 3;
                orientationButton.setBackgroundResource(R.mipmap.btn_2large_normal);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
                        screenHeight / 3);
                relativemain.setLayoutParams(layoutParams);
            }
            if (popupWindowOrDefinition != null) {
                popupWindowOrDefinition.dismiss();
                popupWindowOrDefinition = null;
            }
            flag = false;
        } else {//竖屏时
            activ.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
            activ.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // The landscape target width is the long side plus 50 px, while the container gets
            // exactly the screen. Example: 1080x1920 captured in portrait gives a 1970x1080 target
            // and a 1920x1080 container; onMeasure then fits the target into what the container
            // allows.
            if (screenWidth > screenHeight) {// 宽屏时（横屏模式）
                videoWidth = screenWidth + 50;
                videoHeight = screenHeight;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
                        screenHeight);
                relativemain.setLayoutParams(layoutParams);
            } else {// 竖屏时把高度当宽度使用
                videoWidth = screenHeight + 50;
                videoHeight = screenWidth;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenHeight,
                        screenWidth);
                relativemain.setLayoutParams(layoutParams);
            }
            orientationButton.setBackgroundResource(R.mipmap.btn_2small_normal);
            if (popupWindowOrDefinition != null) {
                popupWindowOrDefinition.dismiss();
                popupWindowOrDefinition = null;
            }
            flag = true;
        }
    }

    /**
     * 获取屏幕的尺寸
     */
    public void getVideoHeightAndWeight() {
        Activity activity = (Activity) context;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        screenWidth = mScreenWidth;
        screenHeight = mScreenHeight;

    }

    /**
     * Shows the given views only in landscape; in portrait they become INVISIBLE, keeping their
     * space. An empty list changes nothing.
     */
    public void ControllBottomView(List<View> visibleSets) {
        if (!flag) {// 竖屏
            for (int i = 0; i < visibleSets.size(); i++)
                visibleSets.get(i).setVisibility(View.INVISIBLE);
        } else {  // 横屏

            for (int i = 0; i < visibleSets.size(); i++)
                visibleSets.get(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 清晰度和线路切换弹框
     *
     * @param context
     * @param parentview
     * @param anchor     弹框的锚点
     */
    @Override
    @SuppressLint("ResourceAsColor")
    public void VideoDefinition(final Context context, View parentview, TextView anchor) {
        // Current line and type come from "vedio_sp_name", both defaulting to 1; they decide the
        // highlighting and which URL builder each button uses.
        sharedPreferences = context.getSharedPreferences("vedio_sp_name", Context.MODE_PRIVATE);
        source = sharedPreferences.getInt("vedio_play_line", 1);// 当前为线路source
        type = sharedPreferences.getInt("vedio_play_type", 1);// 当前为type
        Log.e("source+type1", source + "========" + type);
        // The bars are forced visible and the pending auto-hide cancelled while the popup is open.
        handler.removeCallbacks(hideRunnable);
        mTopView.setVisibility(View.VISIBLE);
        mBottomView.setVisibility(View.VISIBLE);
        // A very long auto-hide delay keeps the bars visible while the popup is open; a tap on the
        // video or a pick in the popup sets it back to 5000.
        HIDE_TIME = 2000000;
        // A popup from an earlier call is closed first; the field is then cleared, so a new popup
        // is built every time.
        if (popupWindowOrDefinition != null) {
            popupWindowOrDefinition.dismiss();
        }
        LayoutInflater flater = LayoutInflater.from(context);

        // disty is 100 dp in pixels and is subtracted from the landscape popup height. Example: at
        // density 3 it is 300, so with screenWidth 1080 the popup is 780 px tall.
        float density = ((Activity) context).getResources().getDisplayMetrics().density;// 屏幕密度
        int disty = (int) (100 * density);
        View pview = flater.inflate(R.layout.playgriddefinition, null);
        biaoqing = (TextView) pview.findViewById(R.id.video_tv_biaoqing);
        gaoqing = (TextView) pview.findViewById(R.id.video_tv_gaoqing);
        getTeacher = (TextView) pview.findViewById(R.id.tv_get_teacher);
        noTeacher = (TextView) pview.findViewById(R.id.tv_no_teacher);
        vedioLine1 = (TextView) pview.findViewById(R.id.tv_line1);
        vedioLine2 = (TextView) pview.findViewById(R.id.tv_line2);

        // 高亮当前线路和清晰度
        changeLine(source);
        changeType(type);
        popupWindowOrDefinition = null;
        if (popupWindowOrDefinition == null) {
            if (flag) {
                popupWindowOrDefinition = new PopupWindow(pview, DensityUtil.dip2px(context, 200), screenWidth - disty);
            } else {
                popupWindowOrDefinition = new PopupWindow(pview, DensityUtil.dip2px(context, 200), DensityUtil.dip2px(context, 125));
            }
        }
        popupWindowOrDefinition.setBackgroundDrawable(new ColorDrawable(0));

        int[] location = new int[2];
        parentview.getLocationOnScreen(location);
        // Shown below the anchor, moved down by DensityUtil.dip2px(context, 10).
        popupWindowOrDefinition.showAsDropDown(anchor, 0, DensityUtil.dip2px(context, 10));

        popupWindowOrDefinition.setFocusable(true);
        popupWindowOrDefinition.setOutsideTouchable(true);
        vedioLine1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any choice in this popup restores the normal 5000 ms auto-hide.
                HIDE_TIME = 5000;
                // Picking the line already in use only shows a toast and leaves the popup open.
                if (source != 1) {
                    source = 1;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("vedio_play_line", 1);
                    editor.commit();
                    String vedioUrl = null;
                    // The position is taken before playVideo replaces the stream and is passed to
                    // seekTo afterwards.
                    int current = mVideoview.getCurrentPosition();
                    // type picks the media title: 1 高清, 2 标清, 3 无老师. Any other value matches no
                    // case, so nothing is played and the popup stays open.
                    switch (type) {
                        case 1:
                            // A null media list gives the no-source toast; a list without the
                            // title, or a null CDN list, gives the no-video toast.
                            if (mAssertBean.getMedia() != null) {
                                if (mAssertBean.getMedia() != null) {
                                    for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                        if (mAssertBean.getMedia().get(i).getTitle().equals("高清")) {
                                            vedioUrl = mAssertBean.getMedia().get(i).getUrl();
                                        }
                                    }
                                }
                                // 线路一  请求在高清界面
                                if (vedioUrl != null && mCdn_url != null) {
                                    String currentCDNUrl = StringUtils.getDefaultPlayPath(vedioUrl, mCdn_url, context);
                                    playVideo(currentCDNUrl);
                                    mVideoview.seekTo(current);
                                    changeLine(1);
                                } else {

                                    Toast.makeText(context, "本线路无高清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                            }

                            popupWindowOrDefinition.dismiss();
                            break;
                        case 2:
                            if (mAssertBean.getMedia() != null) {
                                if (mAssertBean.getMedia() != null) {
                                    for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                        if (mAssertBean.getMedia().get(i).getTitle().equals("标清")) {
                                            vedioUrl = mAssertBean.getMedia().get(i).getUrl();
                                        }
                                    }
                                }
                                // 线路一  请求在标清界面
                                if (vedioUrl != null && mCdn_url != null) {
                                    String currentCDNUrl = StringUtils.getDefaultPlayPath(vedioUrl, mCdn_url, context);
                                    playVideo(currentCDNUrl);
                                    mVideoview.seekTo(current);
                                    changeLine(1);
                                } else {
                                    Toast.makeText(context, "本线路无标清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                            }

                            popupWindowOrDefinition.dismiss();
                            break;
                        case 3:
                            if (mAssertBean.getMedia() != null) {
                                if (mAssertBean.getMedia() != null) {

                                    for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                        if (mAssertBean.getMedia().get(i).getTitle().equals("无老师")) {
                                            vedioUrl = mAssertBean.getMedia().get(i).getUrl();
                                        }

                                    }
                                }
                                // 线路一  请求在无老师界面
                                if (vedioUrl != null && mCdn_url != null) {
                                    String currentCDNUrl = StringUtils.getDefaultPlayPath(vedioUrl, mCdn_url, context);
                                    playVideo(currentCDNUrl);
                                    mVideoview.seekTo(current);
                                    changeLine(1);
                                } else {
                                    Toast.makeText(context, "本线路无标清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                            }

                            popupWindowOrDefinition.dismiss();
                            break;
                    }
                } else {
                    Toast.makeText(context, "当前为线路一", Toast.LENGTH_LONG).show();
                }

            }
        });
        /**
         * 切换到线路二，根据当前播放视频的type 播放对应的type视频
         */
        vedioLine2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                HIDE_TIME = 5000;
                if (source != 2) {
                    source = 2;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("vedio_play_line", 2);
                    editor.commit();
                    String vedioUrl = null;
                    int current = mVideoview.getCurrentPosition();
                    switch (type) {
                        case 1:
                            if (mAssertBean.getMedia() != null) {
                                if (mAssertBean.getMedia() != null) {
                                    for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                        if (mAssertBean.getMedia().get(i).getTitle().equals("高清")) {
                                            vedioUrl = mAssertBean.getMedia().get(i).getUrl();
                                        }
                                    }
                                }
                                if (vedioUrl != null && mCdn_url != null) {
                                    String currentCDNUrl = StringUtils.getChangePlayPath(vedioUrl, mCdn_url, context);
                                    if (currentCDNUrl == null || "".equals(currentCDNUrl)) {
                                        Toast.makeText(context, "本线路暂无备用线路！", Toast.LENGTH_LONG).show();
                                    } else {
                                        playVideo(currentCDNUrl);
                                    }
                                    mVideoview.seekTo(current);
                                    changeLine(2);
                                } else {
                                    Toast.makeText(context, "本线路无标清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                            }

                            popupWindowOrDefinition.dismiss();
                            break;
                        case 2:
                            if (mAssertBean.getMedia() != null) {
                                if (mAssertBean.getMedia() != null) {
                                    for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                        if (mAssertBean.getMedia().get(i).getTitle().equals("标清")) {
                                            vedioUrl = mAssertBean.getMedia().get(i).getUrl();
                                        }
                                    }
                                }
                                if (vedioUrl != null && mCdn_url != null) {
                                    String currentCDNUrl = StringUtils.getChangePlayPath(vedioUrl, mCdn_url, context);
                                    if (currentCDNUrl == null || "".equals(currentCDNUrl)) {
                                        Toast.makeText(context, "本线路暂无备用线路！", Toast.LENGTH_LONG).show();
                                    } else {
                                        playVideo(currentCDNUrl);
                                    }
                                    mVideoview.seekTo(current);
                                    changeLine(2);
                                } else {
                                    Toast.makeText(context, "本线路无标清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                            }

                            popupWindowOrDefinition.dismiss();
                            break;
                        case 3:
                            if (mAssertBean.getMedia() != null) {
                                if (mAssertBean.getMedia() != null) {
                                    for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                        if (mAssertBean.getMedia().get(i).getTitle().equals("无老师")) {
                                            vedioUrl = mAssertBean.getMedia().get(i).getUrl();
                                        }
                                    }
                                }
                                if (vedioUrl != null && mCdn_url != null) {
                                    String currentCDNUrl = StringUtils.getChangePlayPath(vedioUrl, mCdn_url, context);
                                    if (currentCDNUrl == null || "".equals(currentCDNUrl)) {
                                        Toast.makeText(context, "本线路暂无备用线路！", Toast.LENGTH_LONG).show();
                                    } else {
                                        playVideo(currentCDNUrl);
                                    }
                                    mVideoview.seekTo(current);
                                    changeLine(2);
                                } else {
                                    Toast.makeText(context, "本线路无无老师视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                            }

                            popupWindowOrDefinition.dismiss();
                            break;

                    }
                } else {
                    Toast.makeText(context, "当前为线路二", Toast.LENGTH_LONG).show();
                }

            }
        });
        biaoqing.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                HIDE_TIME = 5000;
                int current = mVideoview.getCurrentPosition();
                // source is the value read when the popup opened, or the line picked in it since.
                if (source == 1) {
                    if (type == 2) {
                        Toast.makeText(context, "当前为标清视频！", Toast.LENGTH_LONG).show();
                    } else {
                        String vedioUrl = null;
                        if (mAssertBean.getMedia() != null) {
                            if (mAssertBean.getMedia() != null) {
                                for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                    if (mAssertBean.getMedia().get(i).getTitle().equals("标清")) {
                                        vedioUrl = mAssertBean.getMedia().get(i).getUrl();
                                    }
                                }
                            }
                            if (vedioUrl != null && mCdn_url != null) {
                                String currentCDNUrl = StringUtils.getDefaultPlayPath(vedioUrl, mCdn_url, context);
                                playVideo(currentCDNUrl);
                                mVideoview.seekTo(current);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("vedio_play_type", 2);
                                type = 2;
                                editor.commit();
                            } else {
                                Toast.makeText(context, "本线路无标清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                        }


                    }
                    // In every branch the popup is dismissed and its field cleared, so the tap
                    // handler won't try to close it again.
                    popupWindowOrDefinition.dismiss();
                    popupWindowOrDefinition = null;
                } else {
                    String vedioUrl = null;
                    if (type == 2) {
                        Toast.makeText(context, "当前为标清视频！", Toast.LENGTH_LONG).show();
                    } else {
                        if (mAssertBean.getMedia() != null) {
                            if (mAssertBean.getMedia() != null) {
                                for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                    if (mAssertBean.getMedia().get(i).getTitle().equals("标清")) {
                                        vedioUrl = mAssertBean.getMedia().get(i).getUrl();
                                    }
                                }
                            }
                            if (vedioUrl != null && mCdn_url != null) {
                                String currentCDNUrl = StringUtils.getChangePlayPath(vedioUrl, mCdn_url, context);
                                playVideo(currentCDNUrl);
                                mVideoview.seekTo(current);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("vedio_play_type", 2);
                                type = 2;
                                editor.commit();
                                changeType(2);
                            } else {
                                Toast.makeText(context, "本线路无标清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                        }


                    }
                    popupWindowOrDefinition.dismiss();
                    popupWindowOrDefinition = null;
                }
            }
        });
        // Switches to 高清 (type 1) in the same way; changeType(1) highlights both 高清 and the
        // teacher button.
        gaoqing.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                HIDE_TIME = 5000;
                int current = mVideoview.getCurrentPosition();
                if (source == 1) {
                    if (type == 1) {
                        Toast.makeText(context, "当前为高清视频！", Toast.LENGTH_LONG).show();
                    } else {
                        String vedioUrl = null;
                        if (mAssertBean.getMedia() != null) {
                            if (mAssertBean.getMedia() != null) {
                                for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                    if (mAssertBean.getMedia().get(i).getTitle().equals("高清")) {
                                        vedioUrl = mAssertBean.getMedia().get(i).getUrl();
                                    }
                                }
                            }
                            if (vedioUrl != null && mCdn_url != null) {
                                String currentCDNUrl = StringUtils.getDefaultPlayPath(vedioUrl, mCdn_url, context);
                                // 线路一  请求在高清界面
                                playVideo(currentCDNUrl);
                                mVideoview.seekTo(current);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("vedio_play_type", 1);
                                type = 1;
                                editor.commit();
                                changeType(1);
                            } else {
                                Toast.makeText(context, "本线路无高清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                        }


                    }
                    popupWindowOrDefinition.dismiss();
                    popupWindowOrDefinition = null;
                } else {
                    String vedioUrl = null;
                    if (type == 1) {
                        Toast.makeText(context, "当前为高清视频！", Toast.LENGTH_LONG).show();
                    } else {
                        if (mAssertBean.getMedia() != null) {
                            if (mAssertBean.getMedia() != null) {
                                for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                    if (mAssertBean.getMedia().get(i).getTitle().equals("高清")) {
                                        vedioUrl = mAssertBean.getMedia().get(i).getUrl();
                                    }
                                }
                            }
                            if (vedioUrl != null && mCdn_url != null) {
                                String currentCDNUrl = StringUtils.getChangePlayPath(vedioUrl, mCdn_url, context);
                                // 线路二  请求在高清界面
                                playVideo(currentCDNUrl);
                                mVideoview.seekTo(current);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("vedio_play_type", 1);
                                type = 1;
                                editor.commit();
                                changeType(1);
                            } else {
                                Toast.makeText(context, "本线路无高清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                        }


                    }
                    popupWindowOrDefinition.dismiss();
                    popupWindowOrDefinition = null;
                }
            }
        });
        // Switches to 无老师 (type 3), looking up the entry titled 无老师.
        noTeacher.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                HIDE_TIME = 5000;
                int current = mVideoview.getCurrentPosition();
                if (source == 1) {
                    if (type == 3) {
                        Toast.makeText(context, "当前为无老师视频！", Toast.LENGTH_LONG).show();
                    } else {
                        String vedioUrl = null;
                        if (mAssertBean.getMedia() != null) {
                            if (mAssertBean.getMedia() != null) {
                                for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                    if (mAssertBean.getMedia().get(i).getTitle().equals("无老师")) {
                                        vedioUrl = mAssertBean.getMedia().get(i).getUrl();
                                    }
                                }
                            }
                            if (vedioUrl != null && mCdn_url != null) {
                                String currentCDNUrl = StringUtils.getDefaultPlayPath(vedioUrl, mCdn_url, context);
                                // 线路一  无老师界面
                                playVideo(currentCDNUrl);
                                mVideoview.seekTo(current);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("vedio_play_type", 3);
                                type = 3;
                                editor.commit();
                                changeType(3);
                            } else {
                                Toast.makeText(context, "本线路无无老师视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                        }


                    }

                    popupWindowOrDefinition.dismiss();
                    popupWindowOrDefinition = null;
                } else {
                    String vedioUrl = null;
                    if (type == 3) {
                        Toast.makeText(context, "当前为无老师视频！", Toast.LENGTH_LONG).show();
                    } else {
                        if (mAssertBean.getMedia() != null) {
                            if (mAssertBean.getMedia() != null) {
                                for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                    if (mAssertBean.getMedia().get(i).getTitle().equals("无老师")) {
                                        vedioUrl = mAssertBean.getMedia().get(i).getUrl();
                                    }
                                }
                            }
                            if (vedioUrl != null && mCdn_url != null) {
                                String currentCDNUrl = StringUtils.getChangePlayPath(vedioUrl, mCdn_url, context);
                                // 线路二  无老师界面
                                playVideo(currentCDNUrl);
                                mVideoview.seekTo(current);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("vedio_play_type", 3);
                                type = 3;
                                editor.commit();
                                changeType(3);
                            } else {
                                Toast.makeText(context, "本线路无无老师视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                        }


                    }
                    popupWindowOrDefinition.dismiss();
                    popupWindowOrDefinition = null;
                }
            }
        });
        // The teacher button looks up 高清 and stores type 1, so it acts like the 高清 button;
        // changeType lights it for types 1 and 2 and dims it for 3.
        getTeacher.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                HIDE_TIME = 5000;
                int current = mVideoview.getCurrentPosition();//获取当前视频播放的位置
                if (source == 1) {
                    if (type == 1) {
                        Toast.makeText(context, "当前为高清视频！", Toast.LENGTH_LONG).show();
                    } else {
                        String vedioUrl = null;
                        if (mAssertBean.getMedia() != null) {
                            if (mAssertBean.getMedia() != null) {
                                for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                    if (mAssertBean.getMedia().get(i).getTitle().equals("高清")) {
                                        vedioUrl = mAssertBean.getMedia().get(i).getUrl();
                                    }
                                }
                            }
                            if (vedioUrl != null && mCdn_url != null) {
                                String currentCDNUrl = StringUtils.getDefaultPlayPath(vedioUrl, mCdn_url, context);
                                // 线路一  请求在高清界面
                                playVideo(currentCDNUrl);
                                mVideoview.seekTo(current);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("vedio_play_type", 1);
                                type = 1;
                                editor.commit();
                                changeType(1);
                            } else {
                                Toast.makeText(context, "本线路无高清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                        }


                    }
                    popupWindowOrDefinition.dismiss();
                    popupWindowOrDefinition = null;
                } else {
                    String vedioUrl = null;
                    if (type == 1) {
                        Toast.makeText(context, "当前为高清视频！", Toast.LENGTH_LONG).show();
                    } else {
                        if (mAssertBean.getMedia() != null) {
                            if (mAssertBean.getMedia() != null) {
                                for (int i = 0; i < mAssertBean.getMedia().size(); i++) {
                                    if (mAssertBean.getMedia().get(i).getTitle().equals("高清")) {
                                        vedioUrl = mAssertBean.getMedia().get(i).getUrl();
                                    }
                                }
                            }
                            if (vedioUrl != null && mCdn_url != null) {
                                String currentCDNUrl = StringUtils.getChangePlayPath(vedioUrl, mCdn_url, context);
                                // 线路二  请求在高清界面
                                playVideo(currentCDNUrl);
                                mVideoview.seekTo(current);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("vedio_play_type", 1);
                                type = 1;
                                editor.commit();
                                changeType(1);
                            } else {
                                Toast.makeText(context, "本线路无高清视频，请你切换清晰度！", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(context, "暂无其他播放源！", Toast.LENGTH_LONG).show();
                        }


                    }
                    popupWindowOrDefinition.dismiss();
                    popupWindowOrDefinition = null;
                }
            }
        });

    }

    private void changeLine(int currentLine) {

        if (currentLine == 1) {
            vedioLine1.setTextColor(getResources().getColor(R.color.vedio_blue));
            vedioLine2.setTextColor(getResources().getColor(R.color.vedio_ffffff));
            vedioLine1.setBackgroundResource(R.mipmap.vedio_chose_bg_pre);
            vedioLine2.setBackgroundResource(R.mipmap.vedio_chose_bg);

        } else {
            vedioLine2.setTextColor(getResources().getColor(R.color.vedio_blue));
            vedioLine1.setTextColor(getResources().getColor(R.color.vedio_ffffff));
            vedioLine1.setBackgroundResource(R.mipmap.vedio_chose_bg);
            vedioLine2.setBackgroundResource(R.mipmap.vedio_chose_bg_pre);

        }
    }

    /**
     * Highlights the buttons for a media type: 1 lights 高清 and the teacher button, 2 lights 标清 and
     * the teacher button, 3 lights only 无老师; other values change nothing. The parameter shadows
     * the type field.
     */
    private void changeType(int type) {
        switch (type) {
            case 1:
                // 当前为高清
                gaoqing.setTextColor(getResources().getColor(R.color.vedio_blue));
                getTeacher.setTextColor(getResources().getColor(R.color.vedio_blue));
                biaoqing.setTextColor(getResources().getColor(R.color.vedio_ffffff));
                noTeacher.setTextColor(getResources().getColor(R.color.vedio_ffffff));
                gaoqing.setBackgroundResource(R.mipmap.vedio_chose_bg_pre);
                biaoqing.setBackgroundResource(R.mipmap.vedio_chose_bg);
                getTeacher.setBackgroundResource(R.mipmap.vedio_chose_bg_pre);
                noTeacher.setBackgroundResource(R.mipmap.vedio_chose_bg);
                break;
            case 2:
                // 当前为标清
                getTeacher.setTextColor(getResources().getColor(R.color.vedio_blue));
                biaoqing.setTextColor(getResources().getColor(R.color.vedio_blue));
                gaoqing.setTextColor(getResources().getColor(R.color.vedio_ffffff));
                noTeacher.setTextColor(getResources().getColor(R.color.vedio_ffffff));
                biaoqing.setBackgroundResource(R.mipmap.vedio_chose_bg_pre);
                gaoqing.setBackgroundResource(R.mipmap.vedio_chose_bg);
                getTeacher.setBackgroundResource(R.mipmap.vedio_chose_bg_pre);
                noTeacher.setBackgroundResource(R.mipmap.vedio_chose_bg);
                break;
            case 3:
                // 当前为无老师
                noTeacher.setTextColor(getResources().getColor(R.color.vedio_blue));
                biaoqing.setTextColor(getResources().getColor(R.color.vedio_ffffff));
                gaoqing.setTextColor(getResources().getColor(R.color.vedio_ffffff));
                getTeacher.setTextColor(getResources().getColor(R.color.vedio_ffffff));
                biaoqing.setBackgroundResource(R.mipmap.vedio_chose_bg);
                gaoqing.setBackgroundResource(R.mipmap.vedio_chose_bg);
                noTeacher.setBackgroundResource(R.mipmap.vedio_chose_bg_pre);
                getTeacher.setBackgroundResource(R.mipmap.vedio_chose_bg);
                break;
        }

    }

    /**
     * Group names from the last bubble call; VideoAnthology also uses its size to expand every
     * group.
     */
    private List<String> listshortname;
    private Map<String, List<AssertBean>> mapstpna;

    /**
     * 把short_title相近的数据放在一个组中
     *
     * @param arrayList
     */
    public void bubble(List<AssertBean> arrayList) {

        // Each item is compared only with the one before it: if neither short title contains the
        // other, its title starts a new group name, otherwise the item becomes a member. The first
        // item always names a group, and items that name a group aren't members. Example: U1, U1
        // a, U1 a b, U2, U2 a give names [U1, U2] and members [U1 a, U1 a b, U2 a]; a sibling such
        // as A2 right after A1 starts its own group, since neither title contains the other.
        listshortname = new ArrayList<String>();
        List<AssertBean> listAlldata = new ArrayList<AssertBean>();
        for (int i = 0; i < arrayList.size(); i++) {
            if (i == 0) {
                listshortname.add(arrayList.get(i).getShort_title());
            } else {
                if (!(arrayList.get(i).getShort_title().contains(arrayList.get(i - 1).getShort_title())) && !(arrayList.get(i - 1).getShort_title().contains(arrayList.get(i).getShort_title()))) {
                    listshortname.add(arrayList.get(i).getShort_title());
                } else {
                    listAlldata.add(arrayList.get(i));
                }
            }
        }

        // Groups are rebuilt from scratch on each call, so the adapter sees only the latest list;
        // an empty input gives no groups.
        lists_ex = new ArrayList<ExplistBean>();
        mapstpna = new HashMap<String, List<AssertBean>>();

        // Groups follow the order of the names, and members keep their input order within a group.
        for (int i = 0; i < listshortname.size(); i++) {
            ExplistBean explistBean = new ExplistBean();
            List<AssertBean> tempMap = new ArrayList<AssertBean>();

            for (int j = 0; j < listAlldata.size(); j++) {

                // A member joins every group whose name its short title contains, so one item can
                // appear in more than one group. A group with no members never has setMap called
                // on it.
                if (listAlldata.get(j).getShort_title().contains(listshortname.get(i))) {
                    tempMap.add(listAlldata.get(j));
                    explistBean.setMap(tempMap);
                }
            }

            explistBean.setShortTitle(listshortname.get(i));
            lists_ex.add(explistBean);
        }

    }

    /**
     * 选集弹框
     *
     * @param context
     * @param parentview
     * @param arrayList
     */
    @Override
    @SuppressLint("UseSparseArrays")
    public void VideoAnthology(final Context context, View parentview, List<AssertBean> arrayList) {

        // Builds the episode popup: it groups the list with bubble, keeps the bars visible with a
        // long auto-hide, and shows an expandable list whose top group header stays pinned.
        // context must be a CourseDetialActivity, because the child click casts it to call
        // VedioPlay.
        bubble(arrayList);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        handler.removeCallbacks(hideRunnable);
        mTopView.setVisibility(View.VISIBLE);
        mBottomView.setVisibility(View.VISIBLE);
        HIDE_TIME = 2000000;
        // The definition popup is closed and its field cleared, so the next tap on the video
        // closes the episode popup instead.
        if (popupWindowOrDefinition != null) {
            popupWindowOrDefinition.dismiss();

        }
        Activity activity = (Activity) context;

        LayoutInflater flater = LayoutInflater.from(context);

        View pview = flater.inflate(R.layout.playlistnews, null);
        popupWindowOrDefinition = null;
        // Created only while the field is null; the tap handler and the child click clear it after
        // dismissing. In landscape its height is the init-time screenWidth, in portrait
        // screenHeight.
        if (popupWindowOrDefini == null) {
            if (flag) {
                popupWindowOrDefini = new PopupWindow(pview, DensityUtil.dip2px(context, 200), screenWidth);
            } else {
                popupWindowOrDefini = new PopupWindow(pview, DensityUtil.dip2px(context, 200), screenHeight);
            }
        }
        popupWindowOrDefini.setBackgroundDrawable(new ColorDrawable(0));

        final ExpandableListView listView = (ExpandableListView) pview.findViewById(R.id.playlist_listview);
        mAdapter = new MyExpandableListAdapter();
        indicatorGroup = (FrameLayout) pview.findViewById(R.id.topGroupsss);
        listView.setAdapter(mAdapter);
        listView.setGroupIndicator(null);
        // All groups start expanded; listshortname has one entry per group in lists_ex.
        for (int i = 0; i < listshortname.size(); i++) {
            listView.expandGroup(i);
        }
        // The pinned header is one playlist_item inflated into the frame; getGroupView later
        // rebinds that same view as its convertView.
        mInflater.inflate(R.layout.playlist_item, indicatorGroup, true);
        // Keeps a copy of the top group's header pinned over the list, and pushes it up as the
        // next group's header scrolls into it.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                final ExpandableListView listView = (ExpandableListView) view;
                // Finds the flat position of the row at the list's top-left pixel;
                // INVALID_POSITION means no row is there, as in an empty list.
                int pos = view.pointToPosition(0, 0);

                if (pos == AbsListView.INVALID_POSITION)
                    return;

                long pp = listView.getExpandableListPosition(pos);
                int childPos = ExpandableListView.getPackedPositionChild(pp);
                int groupPos = ExpandableListView.getPackedPositionGroup(pp);


                // A group row at the top means its real header is visible, so the pinned copy
                // hides and that row's height is kept as the header height.
                if (childPos == AdapterView.INVALID_POSITION) {

                    View groupView = listView.getChildAt(pos - listView.getFirstVisiblePosition());
                    indicatorGroupHeight = groupView.getHeight();
                    indicatorGroup.setVisibility(View.GONE);
                } else {
                    indicatorGroup.setVisibility(View.VISIBLE);
                }

                // Until a group row has been measured at the top, the pinned copy can't be placed.
                if (indicatorGroupHeight == 0) {
                    return;
                }

                // The pinned copy is rebound only when the top group changes; tapping it collapses
                // that group.
                if (groupPos != indicatorGroupId) {
                    mAdapter.getGroupView(groupPos, listView.isGroupExpanded(groupPos), indicatorGroup.getChildAt(0), null);
                    indicatorGroupId = groupPos;
                    indicatorGroup.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listView.collapseGroup(indicatorGroupId);

                        }
                    });
                }

                if (indicatorGroupId == -1) {
                    return;
                }

                // The row just under the pinned header's bottom edge tells whether the next group
                // is about to push it.
                int firstVisibleGroupPos = listView.pointToPosition(0, indicatorGroupHeight);

                if (firstVisibleGroupPos == AdapterView.INVALID_POSITION) {

                    return;
                }

                int firstVisibleGroup = ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(firstVisibleGroupPos));
                int nextGroupTop;
                // If that row belongs to another group, its top is where the next header starts.
                // Example: header height 120 and next header top 80 give topMargin -(120 - 80) =
                // -40, sliding the pinned copy up 40 px; within the same group the margin is 0.
                if (firstVisibleGroup != indicatorGroupId) {
                    nextGroupTop = listView.getChildAt(firstVisibleGroupPos - listView.getFirstVisiblePosition()).getTop();
                } else {
                    nextGroupTop = indicatorGroupHeight;
                }

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) indicatorGroup.getLayoutParams();
                layoutParams.topMargin = -(indicatorGroupHeight - nextGroupTop);
                indicatorGroup.setLayoutParams(layoutParams);
            }
        });
        int[] location = new int[2];
        parentview.getLocationOnScreen(location);
        // Plays the first media URL of the chosen item through the activity, saves the group index
        // as "vedio_play_current_item" in "vedio_sp_name", and closes the popup. The value saved
        // and passed on is the group position, not the child position.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                AssertBean as = lists_ex.get(groupPosition).getMap().get(childPosition);
                ((CourseDetialActivity) context).VedioPlay(as.getMedia().get(0).getUrl(), groupPosition);
                context.getSharedPreferences("vedio_sp_name", Context.MODE_PRIVATE).edit().putInt("vedio_play_current_item", groupPosition).commit();
                if (popupWindowOrDefini != null) {
                    popupWindowOrDefini.dismiss();
                    popupWindowOrDefini = null;
                }
                return false;
            }
        });
        // Anchored with Gravity.RIGHT and offset by parentview's on-screen location. Outside
        // touches don't close it, so a tap on the video or a choice does.
        popupWindowOrDefini.showAtLocation(parentview, Gravity.RIGHT, location[0], location[1]);
        popupWindowOrDefini.setFocusable(true);
        popupWindowOrDefini.setOutsideTouchable(false);
    }

    /**
     * Reads lists_ex directly, so it reflects whatever the last bubble call built: groups show
     * short titles and children show item titles.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {
        public Object getChild(int groupPosition, int childPosition) {
            return lists_ex.get(groupPosition).getMap().get(childPosition).getTitle();
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public int getChildrenCount(int groupPosition) {
            return lists_ex.get(groupPosition).getMap().size();
        }

        /**
         * Builds a new single-line row 120 px tall with 60 px left padding and white 14 sp text,
         * cut with an ellipsis at the end.
         */
        public TextView getGenericView() {
            // Layout parameters for the ExpandableListView
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, 120);
            TextView textView = new TextView(context);
            textView.setLayoutParams(lp);
            // Center the text vertically
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Set the text starting position
            textView.setPadding(60, 0, 0, 0);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            return textView;
        }

        @SuppressLint("RtlHardcoded")
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                  ViewGroup parent) {
            // A new row is built for every child; convertView isn't reused.
            TextView textView = getGenericView();
            textView.setText(getChild(groupPosition, childPosition).toString());
            return textView;
        }

        public Object getGroup(int groupPosition) {
            return lists_ex.get(groupPosition).getShortTitle();
        }

        public int getGroupCount() {
            return lists_ex.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Reuses convertView when one is given, which is how the pinned header copy gets rebound;
         * the view must contain R.id.title.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.playlist_item, null);
            }
            TextView text = (TextView) convertView.findViewById(R.id.title);
            text.setText(getGroup(groupPosition).toString());
            return convertView;
        }

        /**
         * Ids are the positions themselves and are declared stable.
         */
        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * Routes clicks of the given view to onClick, which dispatches by view id; the collect and
     * prise setters work the same way.
     */
    public void setOnShareListener(View share) {

        share.setOnClickListener(this);
    }

    public void setOnLockListener(View lock) {

        lock.setOnClickListener(this);
    }

    public void setOnCollectListener(View collect) {
        collect.setOnClickListener(this);

    }

    public void setOnPriseListener(View prise) {
        prise.setOnClickListener(this);

    }

    private VideoExpandListener videoexpandlistenr;

    /**
     * Callbacks the hosting activity must implement. onClick casts the context to this type and
     * calls share, prisetovide, collection or locked according to the clicked id.
     */
    public interface VideoExpandListener {
        void prisetovide();

        void collection();

        void download(int isNetPlay, int currentItem);

        void share();

        void locked();

        void unLocked();

    }

    /**
     * Dispatches clicks by id. The lock button hides both bars, tells the listener, switches to
     * locked mode and calls showOrHide, which in that mode flips the lock overlay.
     */
    @Override
    public void onClick(View v) {
        // The cast runs on every click, so a context that isn't a VideoExpandListener throws
        // ClassCastException here.
        VideoExpandListener listener = (VideoExpandListener) context;
        switch (v.getId()) {
            case R.id.share:
                listener.share();
                break;
            case R.id.prise:
                listener.prisetovide();
                break;
            case R.id.collect:
                listener.collection();
                break;
            case R.id.locked:

                mTopView.setVisibility(View.GONE);
                mBottomView.setVisibility(View.GONE);
                listener.locked();
                lockflag = false;
                showOrHide();
                break;
            default:
                break;
        }
    }

    /**
     * Current item whose media list the line and definition buttons search by title; it must be
     * set before any of those buttons is used.
     */
    private AssertBean mAssertBean;

    public void setVidioItem(AssertBean assertBean) {
        mAssertBean = assertBean;
    }

    /**
     * CDN sources handed to the StringUtils URL builders; while null, the buttons show the
     * no-video toast.
     */
    List<CourseBean.CourseListBean.VedioSource> mCdn_url;

    public void setCDN(List<CourseBean.CourseListBean.VedioSource> cdn_url) {
        mCdn_url = cdn_url;
    }

    public int getWatchTime() {
        return acWatchTime;
    }

    public void setWatchTime() {
        acWatchTime = 0;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Repeats the pinned-header logic of the listener installed in VideoAnthology and uses the
     * same fields, so mAdapter and indicatorGroup must have been set there first.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        final ExpandableListView listView = (ExpandableListView) view;
        int pos = view.pointToPosition(0, 0);

        if (pos == AbsListView.INVALID_POSITION)
            return;

        long pp = listView.getExpandableListPosition(pos);
        int childPos = ExpandableListView.getPackedPositionChild(pp);
        int groupPos = ExpandableListView.getPackedPositionGroup(pp);


        if (childPos == AdapterView.INVALID_POSITION) {

            View groupView = listView.getChildAt(pos - listView.getFirstVisiblePosition());
            indicatorGroupHeight = groupView.getHeight();
            indicatorGroup.setVisibility(View.GONE);
        } else {
            indicatorGroup.setVisibility(View.VISIBLE);
        }

        if (indicatorGroupHeight == 0) {
            return;
        }

        if (groupPos != indicatorGroupId) {
            mAdapter.getGroupView(groupPos, listView.isGroupExpanded(groupPos), indicatorGroup.getChildAt(0), null);
            indicatorGroupId = groupPos;
            indicatorGroup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.collapseGroup(indicatorGroupId);

                }
            });
        }

        if (indicatorGroupId == -1) {
            return;
        }

        int firstVisibleGroupPos = listView.pointToPosition(0, indicatorGroupHeight);

        if (firstVisibleGroupPos == AdapterView.INVALID_POSITION) {

            return;
        }

        int firstVisibleGroup = ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(firstVisibleGroupPos));
        int nextGroupTop;
        if (firstVisibleGroup != indicatorGroupId) {
            nextGroupTop = listView.getChildAt(firstVisibleGroupPos - listView.getFirstVisiblePosition()).getTop();
        } else {
            nextGroupTop = indicatorGroupHeight;
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) indicatorGroup.getLayoutParams();
        layoutParams.topMargin = -(indicatorGroupHeight - nextGroupTop);
        indicatorGroup.setLayoutParams(layoutParams);
    }

    /**
     * Position in ms that every later prepare seeks to; 0 plays from the start.
     */
    public void setPlayTime(int currentPosition) {
        playTime = currentPosition;
    }

    /**
     * Opens a small source popup under the label view. Each choice sets the label text, commits
     * "source" to the "vedio_type" preferences and closes the popup; the playing stream isn't
     * changed. It also points sharedPreferences at that file until VideoDefinition next runs.
     */
    @Override
    public void setVideoSource(Context context, final TextView view, List<String> mVideoScpurce, final int type) {//设置播放源
        handler.removeCallbacks(hideRunnable);
        mTopView.setVisibility(View.VISIBLE);
        mBottomView.setVisibility(View.VISIBLE);
        HIDE_TIME = 2000000;

        sharedPreferences = context.getSharedPreferences("vedio_type", Context.MODE_PRIVATE);
        float density = ((Activity) context).getResources().getDisplayMetrics().density;// 屏幕密度
        LayoutInflater flater = LayoutInflater.from(context);

        View pview = flater.inflate(R.layout.play_source, null);
        TextView one = (TextView) pview.findViewById(R.id.tv_video_source_one);
        TextView two = (TextView) pview.findViewById(R.id.tv_video_source_two);
        one.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setText("线路一");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("source", 1);
                editor.commit();
                int current = mVideoview.getCurrentPosition();
                // A type outside 1 to 3 matches no case and leaves the popup open.
                switch (type) {
                    case 1:

                        popupWindowOrDefinition.dismiss();
                        break;
                    case 2:

                        popupWindowOrDefinition.dismiss();
                        break;
                    case 3:

                        popupWindowOrDefinition.dismiss();
                        break;
                }
            }
        });
        two.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                view.setText("线路二");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("source", 2);
                editor.commit();
                int current = mVideoview.getCurrentPosition();
                switch (type) {
                    case 1:

                        popupWindowOrDefinition.dismiss();
                        break;
                    case 2:

                        popupWindowOrDefinition.dismiss();
                        break;
                    case 3:

                        popupWindowOrDefinition.dismiss();
                        break;
                }
            }
        });
        // A popup of an earlier call (of this or the definition layout) is closed and a new one
        // built; the size is a fixed 150x200 px in both orientations.
        if (popupWindowOrDefinition != null) {
            popupWindowOrDefinition.dismiss();
        }
        popupWindowOrDefinition = null;
        if (popupWindowOrDefinition == null) {
            if (flag) {
                popupWindowOrDefinition = new PopupWindow(pview, 150, 200);
            } else {
                popupWindowOrDefinition = new PopupWindow(pview, 150, 200);
            }
        }
        popupWindowOrDefinition.setBackgroundDrawable(new ColorDrawable(0));
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindowOrDefinition.showAsDropDown(view);
        popupWindowOrDefinition.setFocusable(true);
        popupWindowOrDefinition.setOutsideTouchable(false);
    }

    /**
     * Must be set before the first touch after prepare, because the touch handler calls it
     * unconditionally.
     */
    public void setOnTouchChangeLister(OnTouchChangeLister callback) {
        this.callBackListener = callback;
    }

    /**
     * Receives gesture steps as a key and value: 1 with -1 on press, 4 with a seek target in ms, 5
     * with a volume level, 6 with a brightness from 0 to 255, and 3 on release or cancel with the
     * last seek target or -1.
     */
    public interface OnTouchChangeLister {
        void touchCallBack(int key, long value);
    }

    private int threshold;//触发移动的阈值
    private float mLastMotionX;  //记录之前的X坐标
    private float mLastMotionY;// 记录之前的Y坐标
    /**
     * Integer press point used for tap detection, kept apart from start_X and start_Y, which
     * measure gesture offsets.
     */
    private int startX;
    private int startY;
    /**
     * Returns false for every event until proFlag is set, then consumes all events so the whole
     * gesture is delivered here.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {//播放器添加手势监听
            float x = event.getX();
            float y = event.getY();
            // The view size is read on every event for the half-width split and for the seek and
            // brightness step sizes.
            viewWidth = v.getWidth();
            viewHeight = v.getHeight();

            switch (event.getAction()) {
                // Snapshots volume, brightness, position and duration so move offsets apply to the
                // values at press time instead of adding up.
                case MotionEvent.ACTION_DOWN: {
                    if (!proFlag) {
                        return false;
                    }
                    mLastMotionX = x;
                    mLastMotionY = y;
                    startX = (int) x;
                    startY = (int) y;
                    currentAction = 1;
                    currentValue = -1;
                    // Key 1 with value -1 marks the start of a gesture for the listener.
                    callBackListener.touchCallBack(currentAction, currentValue);
                    start_X = event.getX();
                    start_Y = event.getY();
                    isActionFlag = false;
                    currentVolume = VideoUtil.getCurrentVolume(context);
                    currentLight = VideoUtil.getScreenBrightness(context);
                    _currentTime = mVideoview.getCurrentPosition();
                    maxLength = mVideoview.getDuration();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    if (!proFlag) {
                        return false;
                    }
                    float curX = event.getX();
                    float curY = event.getY();
                    pdAction(curX, curY);
                    break;
                }

                // Reports the final value with key 3, then decides whether the gesture was a tap.
                case MotionEvent.ACTION_UP: {
                    if (!proFlag)
                        return false;
                    isActionFlag = false;
                    currentAction = 3;
                    start_X = 0;
                    start_Y = 0;
                    callBackListener.touchCallBack(currentAction, currentValue);
                    currentValue = -1;
                    // Moving more than threshold from the press point on either axis makes it a
                    // drag. Example: with threshold 50 px, a 60 px swipe skips the tap handling.
                    if (Math.abs(x - startX) > threshold || Math.abs(y - startY) > threshold) {
                        isClick = false;

                    }
                    mLastMotionX = 0;
                    mLastMotionY = 0;
                    startX = 0;
                    // A tap toggles the bars, closes one popup (the definition popup if its field
                    // is set, otherwise the episode popup) and restores the 5000 ms auto-hide. The
                    // definition popup field isn't cleared here.
                    if (isClick) {
                        showOrHide();//显示按钮
                        if (popupWindowOrDefinition != null) {
                            popupWindowOrDefinition.dismiss();
                            HIDE_TIME = 5000;

                        } else if (popupWindowOrDefini != null) {
                            popupWindowOrDefini.dismiss();
                            popupWindowOrDefini = null;
                            HIDE_TIME = 5000;
                        }
                    }
                    // Reset for the next gesture.
                    isClick = true;
                    break;
                }

                // Ends the gesture like ACTION_UP but without tap handling.
                case MotionEvent.ACTION_CANCEL: {
                    if (!proFlag)
                        return false;
                    isActionFlag = false;
                    currentAction = 3;
                    start_X = 0;
                    start_Y = 0;
                    callBackListener.touchCallBack(currentAction, currentValue);
                    currentValue = -1;
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Gesture state set on press and read by pdAction and showActionResult: the start point,
     * snapshots of volume, brightness and position, the chosen action, whether it is fixed, and
     * the last seek target.
     */
    int viewWidth = 0;
    int viewHeight = 0;
    float start_X = 0;
    float start_Y = 0;
    int maxVolume = 0;
    int currentVolume = 0;
    /**
     * Brightness runs from 0 to 255; maxVolume stays 0 until read lazily or set by setMaxVolume.
     */
    int maxLight = 255;
    int currentLight = 0;
    int currentAction = 0;
    /**
     * Pixels of movement on either axis needed before a gesture kind is chosen.
     */
    int minDistance = 10;
    boolean isActionFlag = false;
    long _currentTime = -1;
    private long currentValue = -1;
    long maxLength = 0;

    /**
     * Picks the gesture kind on the first move beyond minDistance and keeps it until release.
     * Mostly horizontal means seek (4); mostly vertical means volume (5) if the press was in the
     * right half and brightness (6) in the left half. Example: a press at x=800 in a 1080 px view
     * that moves 5 px across and 40 px down chooses volume.
     */
    private void pdAction(float curX, float curY) {
        float offsetX = curX - start_X;
        float offsetY = curY - start_Y;
        // Under 10 px on both axes nothing happens, so a tap doesn't start a gesture.
        if (Math.abs(offsetX) < minDistance && Math.abs(offsetY) < minDistance && !isActionFlag) {
            return;
        }
        if (!isActionFlag) {
            if (Math.abs(offsetX) > Math.abs(offsetY)) {
                currentAction = 4;
                isActionFlag = true;
            } else {
                isActionFlag = true;
                if (Math.abs(start_X) > viewWidth / 2) {

                    System.out.println("值大于一半");
                    currentAction = 5;
                } else {
                    currentAction = 6;
                }
            }
        }
        showActionResult(curX, curY, offsetX, offsetY);
    }

    /**
     * Applies the chosen gesture to the offset from the press point and reports each result to the
     * listener.
     */
    private void showActionResult(float x, float y, float offsetX, float offsetY) {
        if (currentAction == 4) {//根据手势来滑动视频
            // The duration is read again if it was 0 at press time; if it is still 0, nothing is
            // reported.
            if (maxLength == 0) {
                maxLength = mVideoview.getDuration();
                if (maxLength == 0) {
                    return;
                }
            }
            // Each 1% of the view width is one second of seek, truncated toward zero. Example:
            // viewWidth 1080 gives 10.8 px steps; a 216 px swipe right is 20 steps, so 60000 ms
            // becomes 80000 ms, clamped to 0 and the duration. The listener gets the target; no
            // seek is made here.
            double stepWidth = viewWidth / 100.0;
            int temp = (int) (offsetX / stepWidth);
            temp = temp * 1000;
            if (_currentTime == -1) {
                _currentTime = mVideoview.getCurrentPosition();
            }
            currentValue = _currentTime + temp;
            if (currentValue > maxLength) {
                currentValue = maxLength;
            } else if (currentValue < 0) {
                currentValue = 0;
            }
            callBackListener.touchCallBack(currentAction, (int) currentValue);
        } else if (currentAction == 5) {//根据手势来设置音量
            // Every 30 px of vertical movement is one volume step, and moving up raises it.
            // Example: from volume 5, a move of -95 px gives (int)(-3.17) = -3, so 5 + 3 = 8,
            // clamped to 0 and maxVolume.
            int volume = currentVolume - (int) (offsetY / 30);
            // The maximum is read once from VideoUtil when setMaxVolume hasn't provided it.
            if (maxVolume == 0)
                maxVolume = VideoUtil.getMaxVolume(context);
            if (volume > maxVolume) {
                volume = maxVolume;
            } else if (volume < 0) {
                volume = 0;
            }
            VideoUtil.setVolume(context, volume);
            System.out.println(volume);
            callBackListener.touchCallBack(currentAction, volume);
        } else if (currentAction == 6) {
            // viewHeight / 51 is integer division, so each step of about a 51st of the height
            // changes brightness by 5. Example: viewHeight 1020 gives b = 20; a move of -100 px is
            // -5 steps, so brightness rises by 25 from its press-time value, clamped to 0..255.
            float f = viewHeight / 51;
            int b = (int) f;
            int temp = (int) (offsetY / b);
            temp = temp * 5;
            int light = currentLight - temp;
            if (light > maxLight) {
                light = maxLight;
            } else if (light < 0) {
                light = 0;
            }

            VideoUtil.setScreenBrightness(context, light);

            callBackListener.touchCallBack(currentAction, light);
        } else {
            System.out.println("不晓得");
        }
    }

    /**
     * Presets the upper bound for the volume gesture so VideoUtil isn't asked for it.
     */
    public void setMaxVolume(int newVolume) {
        this.maxVolume = newVolume;
    }
}
