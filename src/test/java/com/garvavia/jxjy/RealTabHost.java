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
 * starts its activity through the LocalActivityManager and shows its window, as on a device.
 * Use with @Config(shadows = {RealTabHost.Host.class, RealTabHost.Spec.class, RealTabHost.Group.class, RealTabHost.Tabs.class}).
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

    @Implements(TabActivity.class)
    public static class Tabs extends Group {
    }

    /** Launching an activity asks whether it is an SDK sandbox activity; the app is none. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
