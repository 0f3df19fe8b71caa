package com.garvavia.jxjy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.jxjy.activity.GuideActivity;
import com.garvavia.jxjy.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;

import stubserver.SchoolServer;

/**
 * The start command (see README "Start the app"): starts stubs/server, launches the manifest's launcher activity,
 * follows each screen it starts and prints each screen's class and visible text. With the system properties
 * {@code user} and {@code password} it logs in on LoginActivity and ends on the main tabs. Its name keeps it out of
 * the test suite; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.Host.class, RealTabHost.Spec.class, RealTabHost.Group.class, RealTabHost.Tabs.class,
        RealTabHost.NoSandbox.class})
public class AppStart {

    // Bounds the walk, so screens that keep starting each other still end.
    private static final int MAX_SCREENS = 10;
    /** How long a screen runs (on the clock, which follows real time) before the command stops waiting for it. */
    private static final long SCREEN_MILLIS = 15000;
    // Each step moves the looper clock by this much and then sleeps as long, so the clock keeps
    // pace with work done on other threads.
    private static final long STEP_MILLIS = 50;

    /** The console: surefire keeps the test's System.out in its report files, the JVM's own stderr reaches Maven's. */
    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.err), true);
    // Without both properties the login screen is printed but not filled in.
    private final String user = System.getProperty("user");
    private final String password = System.getProperty("password");
    private Toast lastToast;

    @Test
    public void start() {
        SchoolServer server = SchoolServer.start(0);
        // Started on port 0, its actual port is read back for the proxy properties. The app's HTTP
        // traffic then goes through it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            Intent intent = launcherIntent();
            ActivityController<? extends Activity> previous = null;
            for (int n = 0; n < MAX_SCREENS && intent != null; n++) {
                ActivityController<? extends Activity> screen = launch(intent);
                // The old screen is backgrounded only after the new one is set up, the order a
                // device uses.
                if (previous != null) {
                    leave(previous);
                }
                intent = run(screen.get());
                previous = screen;
            }
            out.println("== end");
        } finally {
            // The server stops even when a screen throws.
            server.stop();
        }
    }

    /** The MAIN/LAUNCHER activity that the package manager resolves from the manifest. */
    private static Intent launcherIntent() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // With no launcher activity in the manifest this is null, and the next line throws.
        ResolveInfo launcher = pm.resolveActivity(main, 0);
        return main.setClassName(pkg, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Intent intent) {
        try {
            // The component's class must be on the test classpath; otherwise the walk stops with
            // an IllegalStateException.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent(), e);
        }
    }

    /** The screen started after this one goes to the background; one that finished is destroyed. */
    private static void leave(ActivityController<? extends Activity> screen) {
        // A finished screen goes through to destroy; one still open only stops, as it would under
        // a newer screen.
        if (screen.get().isFinishing()) {
            screen.pause().stop().destroy();
        } else {
            screen.pause().stop();
        }
    }

    /**
     * Lets the screen run and prints it; pages through the guide and, if asked, logs in as a person would; returns the next screen's intent, or
     * null where the command ends (the main tabs, or a screen that starts no other in time).
     */
    private Intent run(Activity screen) {
        // The main tabs end the walk; they get 2 s so the first tab can load.
        if (screen instanceof TabActivity) {
            runFor(screen, 2000);
            print(screen);
            return null;
        }
        // A short first run catches screens that move on by themselves. Only when none starts is
        // the guide paged or the login typed.
        Intent next = runFor(screen, 300);
        print(screen);
        if (next == null) {
            if (screen instanceof GuideActivity) {
                pageThroughGuide(screen);
            } else if (screen instanceof LoginActivity && user != null && password != null) {
                logIn(screen);
            }
            next = runFor(screen, SCREEN_MILLIS);
        }
        // A toast from either run is printed once.
        printToast();
        if (next == null) {
            out.println("   (stays on this screen)");
        }
        return next;
    }

    /** Runs the main looper with the clock following real time, until the screen starts another or the time is up. */
    private static Intent runFor(Activity screen, long millis) {
        // Looks for a started screen after each step, so it returns within about one step of the
        // start.
        for (long t = 0; t < millis; t += STEP_MILLIS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(STEP_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    private void pageThroughGuide(Activity guide) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        out.println("   paging through its " + pager.getAdapter().getCount() + " pages, tapping the last");
        // Starts at 1 because the first page is already shown.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            runFor(guide, 600);
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            // the page on screen: its left edge is at the pager's scroll position
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
    }

    private void logIn(Activity login) {
        out.println("   typing user " + user + " and a password, tapping 登录");
        ((EditText) login.findViewById(R.id.et_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        // The login may ask for permissions on the tap. They are answered here, as the system
        // dialog would.
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        if (asked != null) {
            // the person allows what the login asks for
            out.println("   allowing " + String.join(", ", asked.requestedPermissions));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // Every permission is reported granted, in the order asked.
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
    }

    private void print(Activity screen) {
        out.println("== " + screen.getClass().getName());
        if (screen instanceof TabActivity) {
            TabHost tabs = ((TabActivity) screen).getTabHost();
            // The tab content is left out here and printed below, under the current tab's tag.
            printText(screen.getWindow().getDecorView(), tabs.getTabContentView());
            Activity tab = ((TabActivity) screen).getLocalActivityManager().getCurrentActivity();
            out.println("== current tab \"" + tabs.getCurrentTabTag() + "\": "
                    + (tab == null ? "(none)" : tab.getClass().getName()));
            if (tab != null) {
                printText(tab.getWindow().getDecorView(), null);
            }
        } else {
            printText(screen.getWindow().getDecorView(), null);
        }
        // Only the latest dialog counts, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.println("   dialog:");
            printText(dialog.getWindow().getDecorView(), null);
        }
    }

    private void printToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The latest toast stays latest across screens, so one already printed is not printed
        // again.
        if (toast != null && toast != lastToast) {
            out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        lastToast = toast;
    }

    /** Prints the text of each shown TextView (buttons and fields too) under root in screen order, leaving out skip. */
    private void printText(View v, View skip) {
        if (v == skip || !v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView text = (TextView) v;
            // An empty field shows its hint instead; one with neither text nor hint prints
            // nothing.
            CharSequence shown = text.getText().length() > 0 || text.getHint() == null ? text.getText() : text.getHint();
            // A password field with text prints a mask, never the typed text.
            if (text.getText().length() > 0 && text.getTransformationMethod() instanceof PasswordTransformationMethod) {
                shown = "******";
            }
            if (shown.length() > 0) {
                out.println("   " + (v instanceof EditText ? "[" + shown + "]" : shown.toString()));
            }
        }
        if (v instanceof ViewGroup) {
            // Children in order, depth first, which keeps the printout close to screen order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printText(((ViewGroup) v).getChildAt(i), skip);
            }
        }
    }
}
