package com.garvavia.jxjy.media;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvavia.jxjy.bean.CourseBean;

import java.util.List;

/**
 * The controls of the course player (implemented by FullScreenVideoView).
 */
public interface PlayControllerInface {

    /**
     * 按当前方向设定画面大小
     */
    void TopFullFrame(View v);

    /**
     * 横竖屏切换
     */
    void ConTrollerViewOrientation(View v);

    /**
     * 清晰度和线路切换弹框
     */
    void VideoDefinition(Context context, View parentview, TextView anchor);

    /**
     * 选集弹框
     */
    void VideoAnthology(Context context, View parentview, List<CourseBean.CourseListBean.AssertBean> arrayList);

    /**
     * 设置播放源
     */
    void setVideoSource(Context context, TextView view, List<String> mVideoScpurce, int type);
}
