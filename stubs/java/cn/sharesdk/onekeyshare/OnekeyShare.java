// Stand-in for ShareSDK's one-key share dialog: the user's pick of a platform is what a test's own call set (pickPlatformForTest); with none the share is cancelled.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    private static Platform sPicked;
    private static HashMap<String, String> sLastShown;

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private PlatformActionListener callback;

    /**
     * For tests: the platform the user picks in the share dialog from now on; null: the user
     * closes the dialog (cancel). Also forgets the last shown dialog.
     */
    public static void pickPlatformForTest(Platform platform) {
        sPicked = platform;
        sLastShown = null;
    }

    /**
     * For tests: what the last share dialog offered (keys title, titleUrl, text, imageUrl, url),
     * or null if none was shown.
     */
    public static HashMap<String, String> lastShownForTest() {
        return sLastShown;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Sign-in through the platforms' own client apps; there are none here, so nothing changes.
     */
    public void disableSSOWhenAuthorize() {
    }

    /**
     * Shows the share dialog: the callback hears onComplete (ACTION_SHARE) for the picked
     * platform, or onCancel when none is picked; on the main thread.
     */
    public void show(Context context) {
        // The context is not used and nothing is drawn; ShareSDK's OnekeyShare opens a platform
        // picker on screen.
        HashMap<String, String> shown = new HashMap<>();
        shown.put("title", title);
        shown.put("titleUrl", titleUrl);
        shown.put("text", text);
        shown.put("imageUrl", imageUrl);
        shown.put("url", url);
        sLastShown = shown;
        final Platform picked = sPicked;
        final PlatformActionListener l = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (picked == null) {
                    l.onCancel(null, Platform.ACTION_SHARE);
                } else {
                    l.onComplete(picked, Platform.ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }
}
