// Stand-in for the support library's ContextCompat (newer than support-v4 r7): hands on to the framework Context.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app and the given permission.
     */
    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23, unlike the library.
        return context.checkSelfPermission(permission);
    }
}
