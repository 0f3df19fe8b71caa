/*
 * Plays a downloaded video file from local storage. onResume reads the VedioDownloadInfo from the
 * vedio_location extra, runs VideoRandomFile.Recoding on its save path, builds the controls in
 * initView and starts playback, resuming at a stored position when the same file was played last.
 * onPause saves progress to the location_recorder preferences, runs coding on the file, releases
 * the player and finishes the activity. isCode records which of the two passes ran last, so each
 * pass runs once per visit. Touch gestures reach callBackListener, which updates the tips text or
 * seeks.
 */
package com.garvavia.jxjy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.bean.VedioDownloadInfo;
import com.garvavia.jxjy.media.FullScreenVideoView;
import com.garvavia.jxjy.utils.StringUtils;
import com.garvavia.jxjy.utils.VideoRandomFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放本地下载视频的界面,播放前解密视频文件,离开时重新加密。
 */
public class   PlayLocationVedioActivity extends Activity{
    private View mTopView;
    private View mBottomView;
    private FullScreenVideoView mVideo;
    private TextView tv_view;
    private ImageView scteen;
    private ImageView previous;
    private ImageView next;
    private   ImageView locked;
    private ImageView collect;
    private ImageView share;
    private TextView liuchang;
    private ImageView download;
    private TextView about;
    private TextView TipsView;
    private ImageView prise;
    private String videoUrl ;
    private VedioDownloadInfo VedioInfo;
    private SeekBar mSeekBar;
    private SharedPreferences sharedPreferences;
    List<View> view_list = new ArrayList<View>();//控制顶部和底部控件是否显示的view.
    /** 需要解密直接赋值true */
    private  boolean isCode = true;
    /**
     * Only sets the layout; the views are looked up in initView, which onResume calls after the
     * Recoding pass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_location);

    }
    /**
     * Finds the controls and wires them to mVideo. This is the only place mVideo is assigned, so
     * onResume calls it before touching the player.
     */
    private void initView() {
        mVideo = (FullScreenVideoView) this.findViewById(R.id.videoview);
        mVideo.setOnTouchChangeLister(callBackListener);
        final TextView playTime = (TextView) this.findViewById(R.id.play_time);
        ((TextView) this.findViewById(R.id.quanpingid)).setVisibility(View.INVISIBLE);//退出全屏按钮隐藏
        final TextView totalTime = (TextView) this.findViewById(R.id.total_time);
        final ImageView mPlay = (ImageView) this.findViewById(R.id.play_btn);
        // Toggles playback and switches the icon to match: paused shows video_btn_on01 and playing
        // shows video_btn_on02.
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideo.isPlaying()) {
                    mVideo.pause(); //直接暂停或播放视频
                    mPlay.setImageResource(R.mipmap.video_btn_on01);
                } else {
                    mVideo.start();
                    mPlay.setImageResource(R.mipmap.video_btn_on02);
                }
            }
        });
        mSeekBar = (SeekBar) this.findViewById(R.id.seekbar);
        mTopView = this.findViewById(R.id.top_layout);
        mBottomView = this.findViewById(R.id.bottom_layout);
        scteen = (ImageView) this.findViewById(R.id.screen_btn);
        TipsView = (TextView) this.findViewById(R.id.activity_edumedia_text_tips);
        scteen.setVisibility(View.INVISIBLE);
        // A click switches screen orientation through the player and then refreshes which top and
        // bottom bars are shown.
        scteen.setOnClickListener(new View.OnClickListener() {//小屏大屏切换

            @Override
            public void onClick(View v) {
                //横竖屏切换
                mVideo.ConTrollerViewOrientation(scteen);
                mVideo.ControllBottomView(view_list);
            }
        });

        RelativeLayout frameLayout = (RelativeLayout) this.findViewById(R.id.relativemain);
        mVideo.intitSettingVideo(mVideo ,this , mSeekBar, totalTime, mPlay, playTime, mTopView, mBottomView,frameLayout, 1);//初始化播放器.

        final TextView popuwindowlocation = (TextView) this.findViewById(R.id.popuwindowloaction);

        // The raw list given to the episode popup starts with no entries; about, which opens that
        // popup, is hidden just below.
        final List anthologyList = new ArrayList();

        about = (TextView) this.findViewById(R.id.about);
        about.setVisibility(View.GONE);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideo.VideoAnthology(PlayLocationVedioActivity.this, popuwindowlocation, anthologyList);
            }
        });
        TextView title = (TextView) this.findViewById(R.id.title);
        title.setVisibility(View.INVISIBLE);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        liuchang = (TextView) this.findViewById(R.id.liuchang);
        liuchang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

         previous = (ImageView) this.findViewById(R.id.previous);
         next = (ImageView) this.findViewById(R.id.next);
         locked = (ImageView) this.findViewById(R.id.locked);//加锁
         prise = (ImageView) this.findViewById(R.id.prise);//赞
         collect = (ImageView) this.findViewById(R.id.collect);
         share = (ImageView) this.findViewById(R.id.share);
         download = (ImageView) this.findViewById(R.id.download);
         download.setVisibility(View.GONE);
        // 隐藏不需要的控件
        int g = View.GONE;
        locked.setVisibility(g);
        collect.setVisibility(g);
        prise.setVisibility(g);
        share.setVisibility(g);
        download.setVisibility(g);
        liuchang.setVisibility(g);

        mVideo.ControllBottomView(view_list); //控制顶部和底部控件是否显示.

        ImageView back = (ImageView) this.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        /**
         * 顶部textview点击事件
         */
        tv_view = (TextView) this.findViewById(R.id.quanpingid);
        tv_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideo.TopFullFrame(tv_view);//全屏或顶部全屏
            }
        });
        mVideo.TopFullFrame(tv_view);//全屏或顶部全屏
        /**
         *包含分享点击事件.
         */
        mVideo.setOnShareListener(share);//分享
        mVideo.setOnLockListener(locked);//锁定方向
        mVideo.setOnPriseListener(prise);//点赞
        mVideo.setOnCollectListener(collect);//收藏

    }

    // 手势回调: 1 亮度, 3 拖动结束跳转, 4 拖动中显示进度, 5 音量
    private FullScreenVideoView.OnTouchChangeLister callBackListener = new FullScreenVideoView.OnTouchChangeLister() {

        @Override
        public void touchCallBack(int way, long distance) {
            // way picks the gesture and distance carries its value. Brightness (1) needs no action
            // here, and any other code is ignored.
            switch (way) {
                case 1:

                    break;
                case 5:
                    if (TipsView.getVisibility() == View.GONE) {
                        TipsView.setVisibility(View.VISIBLE);
                    }
                    // The volume text is clamped at both ends: 15 or more shows the maximum
                    // message, 0 or less shows the silent message, and 7 shows 声音：7.
                    if (distance >= 15) {
                        TipsView.setText("不能再大啦");
                    } else if (distance <= 0) {
                        TipsView.setText("没音啦");

                    } else {
                        TipsView.setText("声音：" + distance);
                    }

                    break;
                case 4:
                    if (TipsView.getVisibility() == View.GONE) {
                        TipsView.setVisibility(View.VISIBLE);
                    }
                    // Both the dragged position and the total length go through
                    // StringUtils.simpleTime, so the tip reads as played/total.
                    String play_time = StringUtils.simpleTime(distance);
                    String count_time = StringUtils.simpleTime(mVideo.getDuration());
                    TipsView.setText("进度：" + play_time + "/" + count_time);
                    break;
                case 3:
                    if (TipsView.getVisibility() == View.VISIBLE) {
                        TipsView.setVisibility(View.GONE);
                    }
                    // A distance of -1 means the drag ended without a seek target, so the player
                    // keeps its position; the tip is hidden either way.
                    if (distance != -1) {
                        mVideo.seekTo((int) distance);
                    }

                    break;
            }

        }
    };
    @Override
    protected void onPause() {
        super.onPause();
        // 在暂停的时候存储当前播放的视频路径和进度
        if (mVideo != null && mVideo.getCurrentPosition() != mVideo.getDuration()) {
            // Progress is stored only while the position differs from the duration, so a video
            // played to its end keeps whatever was saved before. sharedPreferences comes from
            // onResume, which must have run first.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("current_time", mVideo.getCurrentPosition());// 记录当前的进度
            editor.putString("play_path", videoUrl);// 记录当前的播放路径
            editor.commit();// 确认提交当前播放信息
        }

        // isCode false means onResume ran Recoding on the file, so coding runs here and the flag
        // is set back. When the flag is already true, the file is left as it is.
        if(!isCode){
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
        // 停止播放并释放相关资源
        if (mVideo != null) {
            mVideo.pause();
            mVideo.stopPlayback();
            mVideo.Destory();
            mVideo = null;
        }
        // Finishing on every pause means this instance never resumes; progress carries over only
        // through the saved preferences.
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();

        //视频参数数据
        VedioInfo = (VedioDownloadInfo) getIntent().getSerializableExtra("vedio_location");
        // The intent must carry a VedioDownloadInfo under vedio_location. Its save path is both
        // the file passed to VideoRandomFile and the key compared with the saved play_path.
        videoUrl = VedioInfo.getSavepath();
        sharedPreferences = getSharedPreferences("location_recorder", Context.MODE_PRIVATE);// 获取本地保存的SharedPreferences
        // -1 and null are the defaults when nothing was saved, and both lead to playback from the
        // start below.
        int currentTime = sharedPreferences.getInt("current_time", -1);// 获取当前的播放进度
        String playPath = sharedPreferences.getString("play_path", null);
        VedioInfo.getNewsAbstract();

        // With isCode true, Recoding runs once here and the flag is cleared. A failure is only
        // printed, and playback still goes ahead.
        if (isCode) {
            VideoRandomFile videoFile = new VideoRandomFile(videoUrl);
            try {
                videoFile.openFile();
                videoFile.Recoding();
                videoFile.closeFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isCode = false;
        }
        initView();
        if (mVideo != null) {
            //横竖屏切换
            mVideo.ConTrollerViewOrientation(scteen);
            //底部view
            mVideo.ControllBottomView(view_list);
            // Playback resumes only when the saved path equals this file and a time was saved.
            // With play_path equal to videoUrl and current_time 42000, playVideo starts the file
            // and seekTo(42000) jumps there; any other case plays from the start.
            if (playPath != null) {
                if (playPath.equals(videoUrl) ) {//上一次播放的是同一个视频,续播
                    if (currentTime != -1) {// 当前进度存在
                        mVideo.playVideo(videoUrl);
                        mVideo.seekTo(currentTime);// 跳转到该进度处播放
                    } else {
                        mVideo.playVideo(videoUrl);
                    }
                } else {//不同的视频,直接从头开始播放

                    mVideo.playVideo(videoUrl);
                }
            } else {// 当前没有播放过,直接从头开始播放
                mVideo.playVideo(videoUrl);
            }
        }
    }

}
