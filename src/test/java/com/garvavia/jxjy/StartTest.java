/*
 * Runs the app's start-up under Robolectric against the test server. It covers the splash screen
 * storing the config, the guide on the first run, the timed or tapped move to login, the update
 * dialog and its download, start-up with the server down, and the session check that logs its
 * answer under "isLoginBean". Each test starts SplashActivity, waits until the config preferences
 * appear, then steps the main looper with idle or idleFor to reach timed events. The
 * is_first_login preference picks the path: on a clean run it reads true and leads to the guide,
 * and once set false the splash goes to login after a delay.
 */
package com.garvavia.jxjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garvavia.jxjy.activity.GuideActivity;
import com.garvavia.jxjy.activity.IndexActivity;
import com.garvavia.jxjy.activity.LoginActivity;
import com.garvavia.jxjy.activity.SplashActivity;
import com.garvavia.jxjy.convert.ConvertToBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

/** J1 start-up (config, guide, timed and tapped start, update, server down) and E9 behind BaseActivity.isOnline. */
public class StartTest extends ServerTestBase {

    /** The description of VERSIONUPDATE.ANDROID in stubs/server/data/school.json. */
    private static final String UPDATE_DESCRIPTION = "1. 修复已知问题\n2. 优化视频播放";

    /**
     * setup runs create, start and resume, so the splash screen's start-up requests begin at once.
     */
    private static SplashActivity startApp() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static Callable<Boolean> configStored() {
        return new Callable<Boolean>() {
            public Boolean call() {
                // config_index_url is the key waited on; the assertions then read the other config
                // keys from the same preferences.
                return prefs("config").contains("config_index_url");
            }
        };
    }

    /**
     * Checking for null first gives a readable failure instead of a NullPointerException from
     * getComponent.
     */
    private static void assertStarts(Class<?> screen, Intent intent) {
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstRunStoresConfigAndPagesThroughGuideToLogin() {
        SplashActivity splash = startApp();
        waitFor(configStored());

        assertEquals("tc-key-school-2016", prefs("config").getString("tx_key", null));
        assertEquals("ws-key-school-2016", prefs("config").getString("ws_key", null));
        assertEquals("http://www.portal.example/index.html", prefs("config").getString("config_index_url", null));
        assertEquals("http://www.learning-site.example/mycourse.html", prefs("config").getString("config_course_url", null));
        assertEquals("http://img.school.example/pic/header_class.png", prefs("config").getString("config_course_header_bg", null));
        assertEquals("http://www.portal.example/register.html", prefs("config").getString("config_user_register", null));
        // The first run clears is_first_login, so later runs skip the guide.
        assertFalse(prefs("LOGIN").getBoolean("is_first_login", true));
        assertTrue(splash.isFinishing());

        GuideActivity guide = (GuideActivity) launch(shadowOf(splash).getNextStartedActivity()).get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        // Pages 1 to count−1 are shown in turn, and none may start a screen; only the click on the
        // page shown last does.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull("an inner guide page left the guide", shadowOf(guide).getNextStartedActivity());
        }
        shownPage(pager).performClick();

        assertStarts(LoginActivity.class, shadowOf(guide).getNextStartedActivity());
        assertTrue(guide.isFinishing());
    }

    /** The page whose left edge is at the pager's scroll position: the one on screen. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page is on screen when its left edge equals the pager's scroll offset. For
            // example, with 480-pixel pages, page 3 has left 1440 and scrollX is 1440.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no guide page on screen");
    }

    @Test
    public void laterRunOpensLoginTwoSecondsAfterTheConfig() {
        // not the first run: the guide was seen
        prefs("LOGIN").edit().putBoolean("is_first_login", false).commit();
        SplashActivity splash = startApp();
        waitFor(configStored());

        // After 1900 ms on the looper clock nothing has started; 100 ms more, 2000 in all, starts
        // LoginActivity, so the delay is two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertStarts(LoginActivity.class, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startTappedDuringTheTwoSecondsOpensLoginOnce() {
        prefs("LOGIN").edit().putBoolean("is_first_login", false).commit();
        SplashActivity splash = startApp();
        waitFor(configStored());

        splash.findViewById(R.id.tv_start).performClick();
        // Three seconds also covers the timed start, and the second null check shows that the tap
        // and the timer together start login only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertStarts(LoginActivity.class, shadowOf(splash).getNextStartedActivity());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void serverDownLeavesTheScreenUntilStartIsTapped() {
        // not the first run: the guide was seen
        prefs("LOGIN").edit().putBoolean("is_first_login", false).commit();
        // The server is stopped before the app starts, so the config call fails; its error shows
        // up in the log under the tag "00000".
        server.stop();
        SplashActivity splash = startApp();
        // the config call's error is only logged
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowLog.getLogsForTag("00000").isEmpty();
            }
        });

        // Ten seconds pass without a move and without any config stored, so with the server down
        // only a tap leaves the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(prefs("config").contains("config_index_url"));

        splash.findViewById(R.id.tv_start).performClick();
        // ButterKnife's click listener enables clicks again from the looper
        shadowOf(Looper.getMainLooper()).idle();
        assertStarts(LoginActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    /** Starts the app while the server offers version 2 and waits for the update dialog. */
    private SplashActivity startWithUpdate() {
        // The server reports version "2" so the splash offers an update, and external storage is
        // marked mounted so the download can be written.
        server.setVersionIn("2");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SplashActivity splash = startApp();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        return splash;
    }

    @Test
    public void newerServerVersionOffersUpdateAndRefusesTheForeignApk() {
        SplashActivity splash = startWithUpdate();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到新版本，是否升级？", shadowOf(update).getTitle().toString());
        assertEquals(UPDATE_DESCRIPTION, shadowOf(update).getMessage().toString());
        // the update wins over the first-run guide
        assertTrue(prefs("LOGIN").getBoolean("is_first_login", true));

        // The positive button first needs WRITE_EXTERNAL_STORAGE; the shadow records the request
        // as a started ACTION_REQUEST_PERMISSIONS intent.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the person grants the storage permission that the download asks for
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is passed back with the request code taken from the recorded request, not a
        // fixed one.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在下载最新的apk", shadowOf(progress).getMessage().toString());
        // A log entry under "installApk" marks the end of the download step.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowLog.getLogsForTag("installApk").isEmpty();
            }
        });

        assertTrue(server.requestLog().contains("GET http://main.school.example/download/jxjy.apk"));
        // A positive max equal to the progress shows the whole body was counted before the install
        // step ran.
        assertTrue(progress.getMax() > 0);
        assertEquals(progress.getMax(), progress.getProgress());
        // package mismatch: the archive is deleted and no installer is started
        assertFalse(new File(Environment.getExternalStorageDirectory(), "jxjy.apk").exists());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        assertFalse(progress.isShowing());
    }

    @Test
    public void failedUpdateDownloadClosesItsProgress() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted beforehand, so the positive button starts the download at
        // once. The server is stopped after the dialog appears, so the download fails, and the
        // test passes only once the progress dialog is dismissed.
        startWithUpdate();
        server.stop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在下载最新的apk", shadowOf(progress).getMessage().toString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !progress.isShowing();
            }
        });
    }

    @Test
    public void appInfoNamesTheSessionUserAndZeroOnceItIsGone() throws Exception {
        launch(loginThroughApp(USER, PASSWORD));
        // the home tab checks the session on every resume
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowLog.getLogsForTag("isLoginBean").isEmpty();
            }
        });
        // The first answer names USER, and the request log shows app_info.jspx was the call made.
        assertEquals(USER, ShadowLog.getLogsForTag("isLoginBean").get(0).msg);
        assertTrue(server.requestLog().contains("GET http://main.school.example/app_info.jspx"));
        assertNull(reLoginDialog());

        // the same account logs in on another phone, which ends this session
        InputStream other = new URL("http://main.school.example/app_login.jspx?ssoToken="
                + ConvertToBean.getLoginParims("99999999999", USER, PASSWORD, "android")).openStream();
        other.close();
        // Pausing and resuming runs a second check, which must show the re-login dialog.
        home.pause().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reLoginDialog() != null;
            }
        });
        // After the session ended, the second logged answer is "0" rather than the user name.
        assertEquals("0", ShadowLog.getLogsForTag("isLoginBean").get(1).msg);
    }

    /** The shown dialog that asks to log in again, or null. */
    private static Dialog reLoginDialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // A showing dialog counts only if it has the right-hand button, which leaves out the
        // progress and update dialogs.
        return latest != null && latest.isShowing() && latest.findViewById(R.id.common_dialog_btn_right) != null ? latest : null;
    }
}
