/*
 * Plays a downloaded video file from local storage in a full-screen Vitamio VideoView, resumes at
 * a saved position and reports watch statistics to the server. onResume reads the intent extras,
 * runs VideoRandomFile.Recoding on the file, loads the saved position from the "location_recorder"
 * preferences and starts playback. Once the player is prepared, a handler message seeks to that
 * position. onPause saves the position and path, runs coding() on the file and finishes the
 * activity. The isCode flag pairs these two file passes so each runs once per resume/pause cycle,
 * and postUserWatcher sends an AES-encrypted JSON report on back, on completion and before
 * playback starts.
 */
package com.garvavia.jxjy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.bean.VedioDownloadInfo;
import com.garvavia.jxjy.code.AESHelper;
import com.garvavia.jxjy.entity.SubHttpResult;
import com.garvavia.jxjy.http.HttpMethods;
import com.garvavia.jxjy.subscribers.ProgressSubscriber;
import com.garvavia.jxjy.subscribers.SubscriberOnNextListener;
import com.garvavia.jxjy.utils.VideoRandomFile;
import com.garvavia.jxjy.utils.VitaminUtils;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @包 com.garvavia.jxjy.activity
 * @描述 离线视频播放
 */
public class PlayLocationVedioActivity_v extends Activity {
    /**
     * Recreated on every onResume by InitVitamio, together with mediaController.
     */
    private VideoView mVideo;
    private MediaController mediaController;
    private LinearLayout mLoadingTip;
    List<View> view_list = new ArrayList<View>();
    /**
     * 离线视频播放进度
     */
    private int mCurrentPlayPosition;
    /**
     * Opened in onResume and read again in onPause to store the position and path.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Path saved by the last onPause, or null if nothing has been saved yet; it decides whether
     * the saved position is reused.
     */
    private String playPath;
    private String mCourseCid;

    private Button changSize;
    /**
     * 播放倍速
     */
    private Button playerSpeed;
    /**
     * 视频播放Tip
     */
    private TextView setting;
    /**
     * Part of the download id before the first underscore, sent as assetsId.
     */
    private String nodeCid;
    private RelativeLayout topView;
    private VitaminUtils vitaminUtils;
    /**
     * Local save path of the download, used both for playback and for the file coding passes.
     */
    private String videoUrl;
    /**
     * True while the file is taken to be in its coded state; starting as true makes the first
     * onResume run Recoding, and onPause sets it back after coding().
     */
    private boolean isCode = true;
    private RelativeLayout top_layout;
    private TextView vedioTitle;
    private VedioDownloadInfo VedioInfo;
    private String mCourseTitle;
    private String mNodeTitle;
    /**
     * Screen pixel size captured once in onCreate; screenHeight is passed to the playback speed
     * popup.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * 消息处理
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //seekTo
                case 3:
                    mVideo.seekTo(mCurrentPlayPosition);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vitamio_vedio_layout);
        Vitamio.isInitialized(getApplicationContext());
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runs before onResume, so screenHeight is set before any speed popup can open.
        getVideoHeightAndWeight();
    }

    /**
     * Runs at the start of every onResume, so the views, controller and top bar listeners are
     * bound again each time.
     */
    private void InitVitamio() {
        /**
         * 设置声音
         */
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audio.adjustVolume(AudioManager.ADJUST_LOWER, 100);

        mVideo = (VideoView) findViewById(R.id.videoview);
        mVideo.setBufferSize(1024);
        mLoadingTip = (LinearLayout) findViewById(R.id.proglinelinerop);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(mVideo);
        mVideo.setMediaController(mediaController);

        RelativeLayout root = (RelativeLayout) findViewById(R.id.relativemain);
        root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        mVideo.requestFocus();

        vedioTitle = (TextView) findViewById(R.id.title);
        //最上层
        top_layout = (RelativeLayout) findViewById(R.id.top_layout);
        getInitTopView();
    }

    /**
     * The back arrow reports progress before finishing; the about and liuchang labels are kept
     * invisible on this screen.
     */
    private void getInitTopView() {
        ImageView back = (ImageView) findViewById(R.id.back);
        topView = (RelativeLayout) findViewById(R.id.top_layout);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postUserWatcher();
                finish();
            }
        });
        TextView about = (TextView) findViewById(R.id.about);
        about.setVisibility(View.INVISIBLE);
        setting = (TextView) findViewById(R.id.liuchang);
        setting.setVisibility(View.INVISIBLE);
    }


    /**
     * 视频播放
     *
     * @param vedioUrl
     */
    public void VedioPlay(String vedioUrl) {
        //视频播放观看历史
        postUserWatcher();
        // postUserWatcher sends nothing while the position or the controller's time counter is 0.
        mVideo.setVideoPath(vedioUrl);
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaController.setInstantSeeking(true);
                // The seek uses the saved position only when onResume kept it; otherwise
                // mCurrentPlayPosition was set to 0 first.
                mHandler.sendEmptyMessageDelayed(3, 500);
                mLoadingTip.setVisibility(View.GONE);
                playSetting(mediaPlayer);
            }
        });
    }

    /**
     * Called from onPrepared, so listeners, the VitaminUtils helper and the 1.0x speed are set up
     * again on each prepare.
     */
    private void playSetting(final MediaPlayer mp) {
        vitaminUtils = new VitaminUtils();
        playerSpeed = mediaController.getPlayerSpeed();
        changSize = mediaController.getChangSize();
        //播放速度
        playerSpeed.setVisibility(View.VISIBLE);
        changSize.setVisibility(View.GONE);
        // 给视频加点击事件
        mVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                vitaminUtils.hidePlaySpeedPop();
                mVideo.toggleMediaControlsVisiblity();
                controlMenuBar();

                // Returning false leaves the touch event unconsumed, so the view's own handling
                // still runs after the controls are toggled.
                return false;
            }
        });

        //播放完后上报观看记录并退出
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                postUserWatcher();
                finish();
            }
        });

        mp.setPlaybackSpeed(1.0f);

        playerSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets the media player, the top bar, the speed button, the tip label
                // and the screen height to size and place itself.
                vitaminUtils.setPlaySpeed(PlayLocationVedioActivity_v.this, topView, playerSpeed, setting, mp, true, screenHeight);
            }
        });
    }

    /**
     * 获取手机高度和宽度
     */
    public void getVideoHeightAndWeight() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        screenWidth = width;
        screenHeight = height;
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mVideo != null) {
            // Progress is saved only when playback is not exactly at the end: with duration 600000
            // ms and position 600000 ms nothing is written and the previous values stay; at
            // position 599999 it is saved.
            if (mVideo.getCurrentPosition() != mVideo.getDuration()) {
                // 保存退出播放时刻的播放进度
                SharedPreferences.Editor editors = sharedPreferences.edit();
                editors.putInt("current_time", (int) mVideo.getCurrentPosition());
                editors.putString("play_path", videoUrl);
                editors.commit();
            }
        }
        //在暂停时加密视频
        if (!isCode) {
            // 加密视频
            VideoRandomFile videoFile = new VideoRandomFile(videoUrl);
            try {
                videoFile.openFile();
                videoFile.coding();
                videoFile.closeFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isCode = true;
        }
        // Every pause ends the activity, so playback never continues in the background and a later
        // start comes in again through the intent.
        finish();
    }

    /**
     * 视频播放统计
     */
    private void postUserWatcher() {
        if (mVideo.getCurrentPosition() > 0 && mediaController != null) {
            AESHelper aes = new AESHelper();
            JSONObject first = new JSONObject();
            try {
                first.put("key", getKey());//唯一key
                first.put("cid", mCourseCid);//cid
                first.put("ctitle", mCourseTitle);//课程名称
                first.put("assetsId", nodeCid);//节点id
                first.put("assetsName", mNodeTitle);//节点名称
                first.put("sumTime", mVideo.getDuration() / 1000 + "");//节点总时长
                first.put("watchTime", mVideo.getCurrentPosition() / 1000 + "");//播放进度
                first.put("actwatchTime", mediaController.getTimeCounter() + "");//播放的时长
                first.put("playTime", mediaController.getTimeCounter() + "");//统计时长
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A JSONException is only printed, so a partly filled object can still be encrypted
            // and sent.
            String post = aes.encrypt(first.toString());
            int watchTime = Integer.valueOf(mediaController.getTimeCounter());
            if (watchTime > 0) {
                //发送请求，post第一个字段
                HttpMethods.getInstance(getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString("before_code", null))
                        .postCoursePlayData(
                                new ProgressSubscriber<SubHttpResult>(new SubscriberOnNextListener<SubHttpResult>() {
                                    @Override
                                    public void onNext(SubHttpResult o) {
                                        // The response is only logged and errors are ignored, so a
                                        // failed report does not affect playback or finishing.
                                        Log.e("SubHttpResult=", o.toString());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                }, this, false), post);
            }
        }
    }

    /**
     * Builds a key from the current milliseconds followed by three random digits, for example time
     * 12345 and digits 0, 4, 7 give "12345047".
     */
    public String getKey() {
        long time = System.currentTimeMillis();
        Random rand = new Random();
        String s = "";
        for (int i = 0; i < 3; i++) {
            s += rand.nextInt(10);
        }
        return String.valueOf(time) + s;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must run first so mVideo and mediaController exist before playback and postUserWatcher
        // use them.
        InitVitamio();

        // The "vedio_location" extra is required; its id and save path are read without a null
        // check.
        VedioInfo = (VedioDownloadInfo) getIntent().getSerializableExtra("vedio_location");
        mCourseCid = getIntent().getStringExtra("courseCid");
        mCourseTitle = getIntent().getStringExtra("courseTitle");
        mNodeTitle = getIntent().getStringExtra("nodeTitle");
        // An id such as "42_3" gives nodeCid "42"; an id without an underscore is used whole.
        nodeCid = VedioInfo.getId().split("_")[0];
        videoUrl = VedioInfo.getSavepath();

        sharedPreferences = getSharedPreferences("location_recorder", MODE_PRIVATE);
        mCurrentPlayPosition = sharedPreferences.getInt("current_time", 0);
        playPath = sharedPreferences.getString("play_path", null);

        VedioInfo.getNewsAbstract();
        // 解密视频
        if (isCode) {
            VideoRandomFile videoFile = new VideoRandomFile(videoUrl);
            try {
                videoFile.openFile();
                videoFile.Recoding();
                videoFile.closeFile();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            isCode = false;
        }

        if (mVideo != null) {
            // No saved path means a fresh start at 0, and a missing file only shows a toast
            // without playing.
            if (playPath == null) {
                mCurrentPlayPosition = 0;
                if (new File(videoUrl).exists()) {
                    VedioPlay(videoUrl);
                } else {
                    Toast.makeText(PlayLocationVedioActivity_v.this, "您下载的文件可能已经被你误删了，请重新下载！",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // The same file as last time resumes at the saved position, and this branch does
                // not check that the file still exists.
                if (playPath.equals(videoUrl)) { //如果视频没变
                    VedioPlay(playPath);
                } else {
                    // A different file drops the saved position of the previous one and starts at
                    // 0.
                    mCurrentPlayPosition = 0;
                    if (new File(videoUrl).exists()) {
                        VedioPlay(videoUrl);
                    } else {
                        Toast.makeText(PlayLocationVedioActivity_v.this, "您下载的文件可能已经被你误删了，请重新下载！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Message 2 toggles the top bar in the same way as a tap on the video.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 2) {
                controlMenuBar();
            }
        }
    };

    /**
     * 顶部菜单栏的显示与隐藏
     */
    protected void controlMenuBar() {
        if (top_layout.getVisibility() == View.VISIBLE && !mediaController.isShowing()) {
            top_layout.clearAnimation();
            // top_layout离场动画
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.option_leave_from_top);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Visibility changes to GONE only when the animation ends, so the bar stays
                    // visible and can be touched while it slides out.
                    top_layout.setVisibility(View.GONE);

                }
            });
            top_layout.startAnimation(animation);
        } else {
            top_layout.setVisibility(View.VISIBLE);
            top_layout.clearAnimation();
            // top_layout入场动画
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.option_entry_from_top);
            top_layout.startAnimation(animation);
            // 启动"延时5秒自动隐藏控件"的任务
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 5000);
        }
    }

    /**
     * Calls controlMenuBar again from the delayed handler post, which hides the bar or reschedules
     * itself.
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            // 自动隐藏
            controlMenuBar();
        }
    };
}
