// Stand-in for the Vitamio fork's VideoView: the framework VideoView with Vitamio's listener types, auto-start once prepared, and the fork's extra members.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

    private MediaController mController;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    /** Size set by setVedioLayout, 0 when the view takes the size its parent gives. */
    private int mLayoutWidth;
    private int mLayoutHeight;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                // Like Vitamio's, this view plays as soon as the video is ready.
                start();
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(new MediaPlayer(mp));
                }
            }
        });
        super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                playingChanged(false);
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(new MediaPlayer(mp));
                }
            }
        });
        super.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                playingChanged(false);
                return false;
            }
        });
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setMediaController(MediaController controller) {
        if (mController != null) {
            mController.setPlaying(false);
        }
        mController = controller;
        super.setMediaController(controller);
        if (controller != null) {
            // The framework view only links the controller once a video is open; link it now.
            controller.setMediaPlayer(this);
            controller.setPlaying(isPlaying());
        }
    }

    /**
     * Player buffer size in bytes; the framework player sizes its buffer itself.
     */
    public void setBufferSize(int bufSize) {
    }

    /**
     * Layout of the video in the view. The framework view scales the video to fit, keeping its
     * aspect ratio (Vitamio's VIDEO_LAYOUT_SCALE, 1); this also drops a size set by
     * setVedioLayout, so the view takes the size its parent gives again.
     */
    public void setVideoLayout(int layout, float aspectRatio) {
        // Both arguments are ignored, so every layout scales to fit; Vitamio's view also honours
        // its origin, stretch and zoom layouts and the given aspect ratio.
        mLayoutWidth = 0;
        mLayoutHeight = 0;
        requestLayout();
    }

    /**
     * Lays the video out in a box of width x height pixels (full screen), scaled to fit.
     */
    public void setVedioLayout(int width, int height) {
        mLayoutWidth = width;
        mLayoutHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mLayoutWidth > 0 && mLayoutHeight > 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(mLayoutWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mLayoutHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void toggleMediaControlsVisiblity() {
        if (mController == null) {
            return;
        }
        if (mController.isShowing()) {
            mController.hide();
        } else {
            mController.show();
        }
    }

    @Override
    public void start() {
        super.start();
        playingChanged(isPlaying());
    }

    @Override
    public void pause() {
        super.pause();
        playingChanged(false);
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        playingChanged(false);
    }

    private void playingChanged(boolean playing) {
        if (mController != null) {
            mController.setPlaying(playing);
        }
    }
}
