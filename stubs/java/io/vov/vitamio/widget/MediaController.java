// Stand-in for the Vitamio fork's MediaController: the framework MediaController plus the fork's speed and size buttons and its played-time counter.
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class MediaController extends android.widget.MediaController {

    private final Button mPlayerSpeed;
    private final Button mChangSize;

    /** Milliseconds played before the current playing stretch. */
    private long mPlayedMillis;
    /** Start (uptime) of the current playing stretch, -1 while not playing. */
    private long mPlayingSince = -1;

    public MediaController(Context context) {
        super(context);
        mPlayerSpeed = new Button(context);
        mPlayerSpeed.setText("1.0X");
        mChangSize = new Button(context);
    }

    /**
     * The framework bar with the speed and size buttons added at the end of its seek bar row.
     */
    @Override
    protected View makeControllerView() {
        View root = super.makeControllerView();
        ViewGroup row = (ViewGroup) root;
        View last = row.getChildAt(row.getChildCount() - 1);
        if (last instanceof ViewGroup) {
            row = (ViewGroup) last;
        }
        for (Button button : new Button[]{mPlayerSpeed, mChangSize}) {
            if (button.getParent() != null) {
                ((ViewGroup) button.getParent()).removeView(button);
            }
            row.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    /**
     * The button that opens the playback speed choice.
     */
    public Button getPlayerSpeed() {
        return mPlayerSpeed;
    }

    /**
     * The button that switches between normal and full screen.
     */
    public Button getChangSize() {
        return mChangSize;
    }

    /**
     * Whether seeking follows the seek bar while it is dragged: the framework bar always does.
     */
    public void setInstantSeeking(boolean seekWhenDragging) {
    }

    /**
     * Starts counting the played time from 0.
     */
    public void setTimeCounter() {
        mPlayedMillis = 0;
        if (mPlayingSince >= 0) {
            mPlayingSince = SystemClock.uptimeMillis();
        }
    }

    /**
     * Whole seconds the video has been playing since setTimeCounter (or since this controller
     * was attached), pauses not counted.
     */
    public int getTimeCounter() {
        long played = mPlayedMillis;
        if (mPlayingSince >= 0) {
            played += SystemClock.uptimeMillis() - mPlayingSince;
        }
        return (int) (played / 1000);
    }

    /**
     * Told by the VideoView whenever its player starts or stops playing.
     */
    void setPlaying(boolean playing) {
        long now = SystemClock.uptimeMillis();
        if (playing && mPlayingSince < 0) {
            mPlayingSince = now;
        } else if (!playing && mPlayingSince >= 0) {
            mPlayedMillis += now - mPlayingSince;
            mPlayingSince = -1;
        }
    }
}
