// Stand-in for ShareSDK's entry class: the stand-in service needs no set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * Empty here; ShareSDK's initSDK sets up the SDK before any platform is used.
     */
    public static void initSDK(Context context) {
    }
}
