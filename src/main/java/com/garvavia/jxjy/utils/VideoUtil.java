package com.garvavia.jxjy.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Volume (music stream) and brightness (0..255) for the player's gestures.
 */
public class VideoUtil {

    public static int getCurrentVolume(Context context) {
        // Everything here uses the music stream, which is the one media playback follows.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getMaxVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setVolume(Context context, int volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 show no volume panel and play no sound. The value is meant to be within
        // 0..getMaxVolume.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * The brightness of the activity's window if one was set there, else the system setting.
     */
    public static int getScreenBrightness(Context context) {
        if (context instanceof Activity) {
            float brightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
            // A negative value means the window follows the system setting. Otherwise it is 0..1,
            // scaled to 0..255: 0.5 gives 127.
            if (brightness >= 0) {
                return (int) (brightness * 255);
            }
        }
        // 255 is the fallback when the setting can't be read.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * Sets the brightness of the activity's window only; the system setting is left alone.
     */
    public static void setScreenBrightness(Context context, int brightness) {
        // Contexts that are not activities are ignored, and nothing changes.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // 255 maps to 1.0 and 128 to about 0.502. The value applies to this window only.
            lp.screenBrightness = brightness / 255f;
            activity.getWindow().setAttributes(lp);
        }
    }
}
