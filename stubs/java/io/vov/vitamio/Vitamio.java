// Stand-in for Vitamio's set-up class: playback is handed on to the framework player, which needs no native libraries unpacked.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    /**
     * Whether the player's libraries are ready: the framework player always is.
     */
    public static boolean isInitialized(Context context) {
        return true;
    }
}
