package com.garvavia.jxjy;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabHost, TabHost.TabSpec, TabActivity and ActivityGroup keep a list of tabs
 * and start no activity. These shadows implement nothing, so the framework's own code runs: selecting a tab
 * starts its activity through the LocalActivityManager (ActivityThread.startActivityNow) and shows its window,
 * as on a device. NoSandbox answers the one question of that launch that Robolectric's package manager can't.
 * Use with @Config(shadows = {Host, Spec, Group, Tabs, NoSandbox}). Robolectric's Activity.finish() still only
 * marks the activity itself, so a tab's finish does not reach the tab host here.
 */
public class RealTabHost {

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(ActivityGroup.class)
    public static class Group extends ShadowActivity {
    }

    /**
     * Extends Group just as TabActivity extends ActivityGroup, so shadow lookup follows the
     * framework's class chain.
     */
    @Implements(TabActivity.class)
    public static class Tabs extends Group {
    }

    /** Launching an activity asks whether it is an SDK sandbox activity; the app is none. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // False sends every launch down the ordinary activity path.
            return false;
        }
    }
}
