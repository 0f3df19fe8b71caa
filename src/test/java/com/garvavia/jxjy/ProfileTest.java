/*
 * Robolectric tests that drive the app's profile tab, its account settings screen and the avatar
 * upload against the stub school server. Each test goes through startAndOpenProfile, which runs
 * the splash screen until the config is stored, logs in through the login screen and taps the tab.
 * The tests then click views, send bridge messages to the WebView and answer started activities
 * with results, as the system would. Asynchronous work is awaited with waitFor, which idles the
 * main looper until a condition holds; click and send idle it only once. mainController is set by
 * startAndOpenProfile and read by later steps of the same test.
 */
package com.garvavia.jxjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvavia.jxjy.activity.AccountSettingActivity;
import com.garvavia.jxjy.activity.AsActivity;
import com.garvavia.jxjy.activity.ChangePassActivity;
import com.garvavia.jxjy.activity.CommonsActivity;
import com.garvavia.jxjy.activity.DownActivity;
import com.garvavia.jxjy.activity.LoginActivity;
import com.garvavia.jxjy.activity.MainActivity;
import com.garvavia.jxjy.activity.ProfileActivity;
import com.garvavia.jxjy.activity.SplashActivity;
import com.garvavia.jxjy.activity.WebViewDetailActivity;
import com.garvavia.jxjy.jsBridge.WVJBWebViewClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * These shadows replace Robolectric's tab shadows, so selecting a tab really starts its activity;
 * without them getLocalActivityManager().getActivity("myinfo") and the other tab lookups would
 * find nothing.
 */
@Config(shadows = {RealTabHost.Host.class, RealTabHost.Spec.class, RealTabHost.Group.class, RealTabHost.Tabs.class,
        RealTabHost.NoSandbox.class})
public class ProfileTest extends ServerTestBase {

    /** The system's media provider, as far as a camera intent needs it: a scanned file gets a content Uri. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the value outlives the provider instance and the tests can read it after
         * openCamera; it holds the argument of the latest call, which the tests use as the path
         * where the shot must be written.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Records the argument the app passes when it hands over the camera's file.
            scanned = arg;
            Bundle out = new Bundle();
            // The same content Uri is returned for any argument, under the EXTRA_STREAM key of the
            // result Bundle.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining operations answer nothing: no rows, no type, no inserted Uri, no deleted
         * or updated rows.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // Set anew by each startAndOpenProfile; tests read it to check whether logout finished the
    // main screen, and j21 pauses and resumes it to refresh the profile tab.
    private ActivityController<MainActivity> mainController;

    // ------------------------------------------------------------------ jobs

    @Test
    public void j19_profileShowsTheUserAndOpensEachEntry() throws Exception {
        ProfileActivity profile = startAndOpenProfile();

        assertEquals(USER, text(profile, R.id.tv_username));
        TextView hotline = (TextView) profile.findViewById(R.id.tv_phone_number);
        assertEquals("4001234567", hotline.getText().toString());
        URLSpan[] links = hotline.getUrls();
        // getUrls reads the URLSpans set on the text, so the number must be linked as a tel: URI;
        // with no link, links[0] throws instead of failing the assertion.
        assertEquals("tel:4001234567", links[0].getURL());
        // picture fetches the avatar bytes the server serves, and assertShows compares decoded
        // pixels, so the view must show that very image.
        assertShows(picture(server.avatar(USER)), (ImageView) profile.findViewById(R.id.iv_avatar));

        // A type of -1 skips the check of the "type" extra; several entries share CommonsActivity
        // and differ only by that extra, e.g. rl_book and ll_my_cert both use 1.
        assertOpens(profile, R.id.iv_avatar, AccountSettingActivity.class, -1);
        assertOpens(profile, R.id.ll_vedio_down, DownActivity.class, -1);
        assertOpens(profile, R.id.ll_about_us, AsActivity.class, -1);
        assertOpens(profile, R.id.rl_news, CommonsActivity.class, 3);
        assertOpens(profile, R.id.rl_book, CommonsActivity.class, 1);
        assertOpens(profile, R.id.ll_my_cert, CommonsActivity.class, 1);
        assertOpens(profile, R.id.ll_suggestion, CommonsActivity.class, 2);
        assertOpens(profile, R.id.ll_my_buy_car, CommonsActivity.class, 7);
        assertOpens(profile, R.id.ll_course_recorder, CommonsActivity.class, 5);
        assertOpens(profile, R.id.ll_my_order, CommonsActivity.class, 6);
        assertOpens(profile, R.id.ll_dianzifapiao, CommonsActivity.class, 9);

        // clear cache: the WebView's files go, other files stay, the cookies go
        File dataDir = new File("/data/data/" + profile.getPackageName());
        // The loop walks up from dataDir to the highest folder that does not exist yet. If /data
        // exists but /data/data does not, made ends as /data/data, so the finally block removes
        // only what this test created.
        File made = null; // the outermost folder this test makes, removed again at the end
        for (File f = dataDir; f != null && !f.exists(); f = f.getParentFile()) {
            made = f;
        }
        try {
            File webFile = write(new File(dataDir, "app_webview/Default/Cookies"));
            File webCache = write(new File(dataDir, "cache/webviewCache/page1"));
            File other = write(new File(dataDir, "files/notes.txt"));
            // A cookie is set first so the clear can be seen to remove it.
            CookieManager.getInstance().setCookie("http://www.portal.example/", "JXJYSSO=x");
            // click idles the looper once, so the clearing must be done within that run for the
            // checks below to hold.
            click(profile, R.id.ll_clear_rubbish);
            assertFalse(webFile.exists());
            assertFalse(webCache.exists());
            // A file outside the WebView and cache folders must survive the clear.
            assertTrue(other.exists());
            assertNull(CookieManager.getInstance().getCookie("http://www.portal.example/"));
            assertEquals("清理成功！", ShadowToast.getTextOfLatestToast());
        } finally {
            if (made != null) {
                delete(made);
            }
        }

        // QQ group without the QQ app
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric starts only intents it can resolve, so the app
        // cannot open the external app and shows its toast instead.
        click(profile, R.id.ll_qq_group);
        assertEquals("未安装手Q或安装的版本不支持!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j20_logoutEndsTheSessionAndForgetsTheLogin() {
        final ProfileActivity profile = startAndOpenProfile();
        // The session code is read before logout; it is compared again below to show that logout
        // leaves it stored.
        String session = prefs("LOGIN").getString("before_code", null);
        assertTrue(server.loggedIn(USER));

        click(profile, R.id.tv_logout);
        // waitForStart passes over earlier starts until one names LoginActivity.
        Intent next = waitForStart(profile, LoginActivity.class);

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(server.loggedIn(USER));
        assertNull(prefs("LOGIN").getString("login_username", null));
        assertNull(prefs("LOGIN").getString("login_password", null));
        // Logout also finishes the main screen that hosts the tabs.
        assertTrue(mainController.get().isFinishing());

        // the next session check (any screen's resume) sends the old session and is refused
        assertEquals(session, prefs("LOGIN").getString("before_code", null));
        // A profile built on its own, after logout, shows the placeholder name; its resume runs
        // the session check with the old code, and the server's refusal shows the dialog.
        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("暂无", text(again, R.id.tv_username));
        waitForDialogWith("您的账号已在其他设备登录，请重新登录");
    }

    @Test
    public void j21_avatarIsPickedCroppedUploadedAndShown() throws Exception {
        ProfileActivity profile = startAndOpenProfile();
        AccountSettingActivity settings = openAccountSettings(profile);

        assertEquals("账户设置", text(settings, R.id.tv_title_title));
        WebView page = (WebView) settings.findViewById(R.id.wv_user_info_show);
        // The account page URL comes from the config the splash screen stored.
        String pageUrl = prefs("config").getString("config_account_set", null);
        assertEquals(pageUrl, shadowOf(page).getLastLoadedUrl());
        // The page's cookie carries the stored session code for the portal domain.
        assertEquals("JXJYSSO=" + prefs("LOGIN").getString("before_code", null),
                CookieManager.getInstance().getCookie(".portal.example"));
        assertShows(picture(server.avatar(USER)), (ImageView) settings.findViewById(R.id.iv_photo));

        // the page asks for the avatar; the person picks a picture from the album
        send(page, "{\"handlerName\":\"avatar\",\"data\":{},\"callbackId\":\"cb7\"}");
        // The bridge message with callbackId cb7 opens the picture dialog; pickAndCrop taps the
        // album, returns a 320x240 photo and answers the crop with its middle square at the size
        // the app asked.
        Bitmap cropped = pickAndCrop(settings, photo(photoFile()));
        assertShows(cropped, (ImageView) settings.findViewById(R.id.iv_photo));

        // The upload runs on another thread, so the toast is awaited rather than checked at once.
        waitForToast("修改成功！");
        String url = server.avatar(USER);
        // The message of the assertion is the URL itself, so a failure shows what the server
        // stored.
        assertTrue(url, url.startsWith("http://img.school.example/avatar/1001/"));
        assertEquals(url, prefs("LOGIN").getString("login_user_photo", null));
        // The answer to the page comes back as evaluated JavaScript, and its responseId must match
        // the callbackId sent above.
        JSONObject answer = lastBridgeAnswer(page);
        assertEquals("cb7", answer.getString("responseId"));
        assertEquals(url, answer.getJSONObject("responseData").getString("url"));
        // The page is reloaded exactly once after the upload.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        Bitmap served = BitmapFactory.decodeByteArray(picture(url), 0, picture(url).length);
        // The served image is 250 pixels wide, not the 320 of the source photo nor the 240 of its
        // square.
        assertEquals(250, served.getWidth());

        // back on the profile, the new avatar shows
        click(settings, R.id.ll_title_back);
        // Pausing and resuming the main screen makes the profile tab load the avatar again.
        mainController.pause().resume();
        assertShows(picture(url), (ImageView) profile.findViewById(R.id.iv_avatar));

        // later calls go out as written (the upload's body does not stick to them): courses, exams
        int uploadAt = server.requestLog().size();
        final MainActivity main = mainController.get();
        // radio_pic selects the tab whose activity is registered as "class".
        main.findViewById(R.id.radio_pic).performClick();
        final Activity courses = main.getLocalActivityManager().getActivity("class");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) courses.findViewById(R.id.lv_my_course);
                // Only data rows are counted: an adapter count of 4 with one header and one footer
                // gives the 2 courses expected.
                return list != null && list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
            }
        });
        main.findViewById(R.id.radio_follow).performClick();
        final Activity exams = main.getLocalActivityManager().getActivity("questions");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(exams, R.id.tv_use_get).length() > 0;
            }
        });
        // Every .jspx request after the upload must be a GET, showing the upload's body is not
        // carried over into later calls.
        for (String request : server.requestLog().subList(uploadAt, server.requestLog().size())) {
            if (request.contains(".jspx")) {
                assertTrue(request, request.startsWith("GET "));
            }
        }
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void qqGroupOpensTheQqAppWithTheConfiguredKeyOrSaysWhatIsMissing() {
        ProfileActivity profile = startAndOpenProfile();

        // QQ installed (Robolectric starts any intent unless told to check): its join page opens with the group key from the config (E1 ANDROID_KEY)
        click(profile, R.id.ll_qq_group);
        // Without checkActivities the shadow records the intent without resolving it, so the join
        // intent can be read here.
        Intent qq = shadowOf(profile).getNextStartedActivity();
        // The data string is the percent-encoded join URL carrying the group key from the stored
        // config.
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp"
                + "%26p%3Dandroid%26k%3Dqqgroupkey0001", qq.getDataString());

        // no key in the config
        prefs("config").edit().remove("config_qq_key").commit();
        // With the key removed, nothing is started and the toast names the config.
        click(profile, R.id.ll_qq_group);
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertEquals("请检查配置接口数据!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutThatFailsKeepsTheUserLoggedIn() {
        ProfileActivity profile = startAndOpenProfile();
        // The server is stopped so the logout request fails.
        server.stop();

        click(profile, R.id.tv_logout);
        // Waits until no progress dialog is showing, meaning the failed request has finished.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
            }
        });

        // Nothing is started, the saved login stays, and the main screen is not finishing.
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertEquals(USER, prefs("LOGIN").getString("login_username", null));
        assertEquals(PASSWORD, prefs("LOGIN").getString("login_password", null));
        assertFalse(mainController.get().isFinishing());
    }

    @Test
    public void pictureDialogCancelCameraAndRefusedUpload() throws Exception {
        ProfileActivity profile = startAndOpenProfile();
        AccountSettingActivity settings = openAccountSettings(profile);
        WebView page = (WebView) settings.findViewById(R.id.wv_user_info_show);

        // the photo is tapped and the album or the camera closed without a picture: no crop
        click(settings, R.id.iv_user_photo);
        // A cancelled album pick must not start a crop.
        ShadowActivity.IntentForResult pick = chooseAlbum(settings);
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(settings).getNextStartedActivityForResult());
        // The provider is registered before the camera opens, because the app hands the shot's
        // file over through it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // A cancelled camera must not start a crop either.
        shadowOf(settings).receiveResult(openCamera(settings).intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(settings).getNextStartedActivityForResult());

        // 拍照: the camera writes its shot to the file the app names (handed on through the media provider);
        // that file is cropped, then removed; the page did not ask, so it gets no answer
        ShadowActivity.IntentForResult camera = openCamera(settings);
        // The photo is written at the path the app passed to the provider, as a camera would write
        // its shot.
        File shotFile = photo(new File(MediaProvider.scanned));
        // The camera's result carries no data, so the app has to use the path it remembered.
        shadowOf(settings).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(settings, Uri.fromFile(shotFile));
        waitForToast("修改成功！");
        String url = server.avatar(USER);
        assertEquals(url, prefs("LOGIN").getString("login_user_photo", null));
        // The shot file is removed once cropped.
        assertFalse(shotFile.exists());
        // Without a callbackId no JavaScript is evaluated on the page.
        assertNull(shadowOf(page).getLastEvaluatedJavascript());

        // the session has ended elsewhere: the server answers no URL, and nothing changes
        loginElsewhere();
        // The toast count is kept to show that the refused upload adds no toast.
        int toasts = ShadowToast.shownToastCount();
        click(settings, R.id.iv_user_photo);
        pickAndCrop(settings, photo(photoFile()));
        // Waits until the upload request reached the server and its dialog has closed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.requestLog().toString().contains("avatar.jsp?a=uploadavatar2")
                        && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(url, prefs("LOGIN").getString("login_user_photo", null));
        assertEquals(url, server.avatar(USER));
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The reload count is still the one from the camera upload; the refused upload reloads
        // nothing.
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void shotTakenWhileTheScreenWasRecreatedIsCroppedAndUploaded() throws Exception {
        ProfileActivity profile = startAndOpenProfile();
        ActivityController<AccountSettingActivity> controller = launch(startedFrom(profile, R.id.iv_avatar));
        // Earlier starts are dropped so openCamera reads the camera intent.
        forgetStarted(controller.get());
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShadowActivity.IntentForResult camera = openCamera(controller.get());
        File shotFile = photo(new File(MediaProvider.scanned));

        // Android recreates the screen while the camera is open; the new one gets the camera's result
        controller.recreate();
        // The result goes to the new instance; for the crop below to name shotFile, that instance
        // must still know the shot's path.
        shadowOf(controller.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(controller.get(), Uri.fromFile(shotFile));
        waitForToast("修改成功！");
        assertEquals(server.avatar(USER), prefs("LOGIN").getString("login_user_photo", null));
    }

    @Test
    public void accountSettingsPageLinksOpenAndPasswordScreenOpens() {
        ProfileActivity profile = startAndOpenProfile();
        ActivityController<AccountSettingActivity> controller = launch(startedFrom(profile, R.id.iv_avatar));
        AccountSettingActivity settings = controller.get();
        WebView page = (WebView) settings.findViewById(R.id.wv_user_info_show);

        // The location handler must open the detail screen with the URL as its "url" extra.
        send(page, "{\"handlerName\":\"location\",\"data\":{\"url\":\"http://www.portal.example/safe.html\"}}");
        Intent detail = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://www.portal.example/safe.html", detail.getStringExtra("url"));

        // The title bar is invisible, yet performClick still runs its listener.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.ll_title).getVisibility());
        click(settings, R.id.ll_title);
        ChangePassActivity pass = (ChangePassActivity) launch(shadowOf(settings).getNextStartedActivity()).get();
        assertEquals("账户安全", text(pass, R.id.tv_title_title));
        click(pass, R.id.ll_title_back);
        assertTrue(pass.isFinishing());

        // leaving the screen drops the page's cookie
        controller.pause().stop().destroy();
        // Destroying the settings screen removes the portal cookie.
        assertNull(CookieManager.getInstance().getCookie(".portal.example"));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the app (config), logs in as a person would, and taps the "mine" tab. */
    private ProfileActivity startAndOpenProfile() {
        // The splash screen fetches the config; a stored account page URL shows it has arrived.
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return prefs("config").getString("config_account_set", null) != null;
            }
        });
        mainController = launch(loginThroughApp(USER, PASSWORD));
        MainActivity main = mainController.get();
        // radio_vote selects the tab whose activity is registered as "myinfo".
        main.findViewById(R.id.radio_vote).performClick();
        // Idling lets the tab host create that activity before it is looked up.
        idle();
        // Dropping the starts made so far means later reads see only the test's own clicks.
        forgetStarted(main);
        return (ProfileActivity) main.getLocalActivityManager().getActivity("myinfo");
    }

    private AccountSettingActivity openAccountSettings(ProfileActivity profile) {
        AccountSettingActivity settings = (AccountSettingActivity) launch(startedFrom(profile, R.id.iv_avatar)).get();
        forgetStarted(settings);
        return settings;
    }

    /** Forgets the screens started so far (Robolectric lists them all, newest first). */
    private static void forgetStarted(Activity activity) {
        // Each getNextStartedActivity and getNextStartedActivityForResult call removes one entry,
        // so the loop runs until both lists are empty.
        while (shadowOf(activity).getNextStartedActivity() != null
                || shadowOf(activity).getNextStartedActivityForResult() != null) {
            // the screens started on the way here are behind us
        }
    }

    private static Intent startedFrom(Activity activity, int id) {
        click(activity, id);
        // Returns the newest started intent, or null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the album button of the picture dialog and returns the picker started for a result. */
    private ShadowActivity.IntentForResult chooseAlbum(Activity settings) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is identified by its title; the left button picks from the album.
        assertEquals("请您选取照片...", ((TextView) dialog.findViewById(R.id.common_dialog_title)).getText().toString());
        dialog.findViewById(R.id.common_dialog_btn_left).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        // The picker must ask for any image type.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        return pick;
    }

    /** Taps the photo and the camera button of the picture dialog and returns the camera started for a result. */
    private static ShadowActivity.IntentForResult openCamera(Activity settings) {
        click(settings, R.id.iv_user_photo);
        // The right button of the same dialog opens the camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_btn_right).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        return camera;
    }

    /** Answers the album picker with the file, then the crop. */
    private Bitmap pickAndCrop(Activity settings, File file) {
        ShadowActivity.IntentForResult pick = chooseAlbum(settings);
        // The album answers with the file's Uri as the result data, and the crop is expected to be
        // started for that same Uri.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return crop(settings, Uri.fromFile(file));
    }

    /** Answers the crop started for the picture as the system's would: the middle square at the size asked, as "data". */
    private Bitmap crop(Activity settings, Uri picture) {
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picture, crop.intent.getData());
        // The crop reads the picture from the Uri's path, so the Uri must be a file Uri.
        Bitmap picked = BitmapFactory.decodeFile(crop.intent.getData().getPath());
        int side = Math.min(picked.getWidth(), picked.getHeight());
        // For a 320x240 photo, side is 240 and the square starts at x 40, y 0, so it holds the
        // middle of the red and blue halves.
        Bitmap square = Bitmap.createBitmap(picked, (picked.getWidth() - side) / 2, (picked.getHeight() - side) / 2, side, side);
        // The square is scaled to the outputX and outputY the app asked; missing extras give 0,
        // which createScaledBitmap rejects.
        Bitmap cropped = Bitmap.createScaledBitmap(square, crop.intent.getIntExtra("outputX", 0),
                crop.intent.getIntExtra("outputY", 0), true);
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        return cropped;
    }

    private static File photoFile() {
        // The album photo lives in the app's external files folder.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/photo.jpg");
    }

    /** Writes a small photo to the file: 320x240, red left half, blue right half. */
    private static File photo(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        // The clip limits the blue fill to x 160 to 320, leaving the left half red.
        canvas.clipRect(160, 0, 320, 240);
        canvas.drawColor(Color.BLUE);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Logs the same user in through the API as another device would, which ends this device's session. */
    private void loginElsewhere() throws Exception {
        // The token is built with the app's own converter and another device id; the server's new
        // login ends this device's session.
        String token = com.garvavia.jxjy.convert.ConvertToBean.getLoginParims("99999999999", USER, PASSWORD, "android");
        InputStream in = new URL("http://main.school.example/app_login.jspx?ssoToken=" + token).openStream();
        in.close();
    }

    private static void send(WebView page, String message) {
        ((WVJBWebViewClient.WVJBInterface) shadowOf(page).getJavascriptInterface("WVJBInterface")).send(message);
        idle();
    }

    private static JSONObject lastBridgeAnswer(WebView page) throws Exception {
        String script = shadowOf(page).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromJava(";
        assertTrue(script, script.startsWith(prefix));
        // The prefix and the last closing parenthesis are cut off to leave the JSON argument.
        return new JSONObject(script.substring(prefix.length(), script.lastIndexOf(')')));
    }

    private static void assertOpens(Activity from, int id, Class<?> screen, int type) {
        Intent intent = startedFrom(from, id);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // intent.getIntExtra gives -1 when the extra is missing, so a missing extra fails against
        // any type checked.
        if (type >= 0) {
            assertEquals(type, intent.getIntExtra("type", -1));
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // One idle runs the work the click posted on the main thread, but not work answered from
        // other threads.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the latest dialog shows a text. */
    private static void waitForDialogWith(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Any missing dialog, hidden dialog or missing title keeps the wait going until
                // the timeout.
                TextView title = d == null ? null : (TextView) d.findViewById(R.id.common_dialog_title);
                return d != null && d.isShowing() && title != null && text.equals(title.getText().toString());
            }
        });
    }

    /** The bytes a URL serves (through the JVM's proxy, i.e. the server). */
    private static byte[] picture(String url) throws Exception {
        // The request goes through the http proxy set by the base class, so the stub server
        // answers it.
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void assertShows(byte[] expected, final ImageView view) {
        assertShows(BitmapFactory.decodeByteArray(expected, 0, expected.length), view);
    }

    /** Waits until the view shows a picture with the same pixels. */
    private static void assertShows(final Bitmap expected, final ImageView view) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // sameAs compares size, pixel format and every pixel, so a scaled or recompressed
                // image does not match.
                return view.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected);
            }
        });
    }

    // One byte is enough for the file to exist.
    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(1);
        out.close();
        return file;
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file, so files are deleted directly and folders after
        // their contents.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
