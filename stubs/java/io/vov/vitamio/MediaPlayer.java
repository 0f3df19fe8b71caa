// Stand-in for Vitamio's MediaPlayer: the prepared framework android.media.MediaPlayer behind a VideoView, with Vitamio's listener types.
package io.vov.vitamio;

import android.media.PlaybackParams;

public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    private final android.media.MediaPlayer mPlayer;

    public MediaPlayer(android.media.MediaPlayer player) {
        mPlayer = player;
    }

    /**
     * Playback rate, 1.0f is normal speed.
     */
    public void setPlaybackSpeed(float speed) {
        // PlaybackParams needs API 23 or later, while Vitamio sets the speed in its own native
        // player.
        mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }
}
