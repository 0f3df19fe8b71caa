// Stand-in for the support library's ActivityCompat (replaces r7's): runtime permissions and the members r7 itself calls, handed on to the framework Activity.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public class ActivityCompat {

    /**
     * Receives the answer to requestPermissions; the framework delivers it to
     * Activity.onRequestPermissionsResult, which the implementing activities override.
     */
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Needs API 23; the library answers through the callback on older releases.
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Called by r7's TaskStackBuilder. Returns true: the framework always starts the whole stack.
     */
    public static boolean startActivities(Activity activity, Intent[] intents) {
        activity.startActivities(intents);
        return true;
    }
}
