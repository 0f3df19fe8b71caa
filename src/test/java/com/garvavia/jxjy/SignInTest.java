/*
 * Drives the app's sign-in screens end to end under Robolectric against the test server reached
 * through ServerTestBase. It covers password sign-in and the automatic sign-in on the next start,
 * QQ and WeChat sign-in with account binding through web pages and the JS bridge, the register
 * link, password reset, and the re-login dialog shown after the session ends elsewhere. Each step
 * taps a view and then runs the main looper, either with idle or with the waitFor helpers, so
 * queued callbacks and request results land before the assertions. Steps a web page would take are
 * played by fetch, which talks to the server directly, and by send, which feeds the bridge a
 * message as the page's script would.
 */
package com.garvavia.jxjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garvavia.jxjy.activity.AccountBindActivity;
import com.garvavia.jxjy.activity.BindLoginActivity;
import com.garvavia.jxjy.activity.FindActivity;
import com.garvavia.jxjy.activity.GuideActivity;
import com.garvavia.jxjy.activity.IndexActivity;
import com.garvavia.jxjy.activity.LoginActivity;
import com.garvavia.jxjy.activity.MainActivity;
import com.garvavia.jxjy.activity.PassSettiingActivity;
import com.garvavia.jxjy.activity.ProfileActivity;
import com.garvavia.jxjy.activity.RegisterWebActivity;
import com.garvavia.jxjy.activity.SplashActivity;
import com.garvavia.jxjy.code.AESHelper;
import com.garvavia.jxjy.convert.ConvertToBean;
import com.garvavia.jxjy.http.HttpMethods;
import com.garvavia.jxjy.jsBridge.WVJBWebViewClient;

import cn.sharesdk.framework.Platform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J2-J6: password sign-in, QQ/WeChat sign-in and binding, register page, find password, forced re-login. */
public class SignInTest extends ServerTestBase {

    /**
     * The number the password-reset requests use; the tests read the code the server issued for it
     * through server.resetCode.
     */
    private static final String PHONE = "13800000001";
    /**
     * A QQ open id that the assertions after the tap show the server signs in as USER with id
     * "1001".
     */
    private static final String BOUND_QQ = "QQ-7F3A9C01";

    @Before
    public void noThirdPartyAccount() {
        // Clearing the fake platform account means a QQ or WeChat tap finds no account unless a
        // test sets one. Resetting the toast shadow keeps getTextOfLatestToast from returning an
        // earlier test's toast.
        Platform.clearAccountsForTest();
        ShadowToast.reset();
    }

    @After
    public void clearThirdPartyAccount() {
        // Clears the account again after each test, so a WeChat or QQ account set in one test is
        // never seen by the next.
        Platform.clearAccountsForTest();
    }

    // ---------------------------------------------------------------- J2 password sign-in

    @Test
    public void passwordSignInSavesTheSessionAndTheNextStartSignsInAgain() {
        // loginThroughApp returns the intent the login screen started; the first assertion checks
        // that it names MainActivity.
        Intent main = loginThroughApp(USER, PASSWORD);

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(USER, prefs("LOGIN").getString("login_username", null));
        assertEquals(PASSWORD, prefs("LOGIN").getString("login_password", null));
        assertEquals("1001", prefs("LOGIN").getString("login_user_id", null));
        String session = prefs("LOGIN").getString("before_code", null);
        // The saved before_code decrypts with AESHelper to text that begins with the
        // after_code_not_json value followed by "#". A sign-in must therefore write both
        // preferences together.
        assertTrue(new AESHelper().decrypt(session).startsWith(prefs("LOGIN").getString("after_code_not_json", null) + "#"));
        assertTrue(server.loggedIn(USER));

        // next start: the saved name and password sign in without a tap, with a new session
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Building a new LoginActivity fills the name field from the saved preferences and signs
        // in with no tap.
        assertEquals(USER, text(again, R.id.et_login_username));
        waitForStart(again, MainActivity.class);
        // The automatic sign-in must get a fresh session, so before_code must differ from the
        // value the first sign-in saved.
        assertFalse(session.equals(prefs("LOGIN").getString("before_code", null)));
    }

    @Test
    public void passwordSignInRefusesWrongOrMissingInput() {
        // The permission is granted up front so each tap reaches the input checks instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // A name made only of spaces is refused like an empty one, with a toast and before any
        // request starts.
        type(login, R.id.et_login_username, "  ");
        type(login, R.id.et_login_password, PASSWORD);
        tap(login, R.id.tv_login);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_login_username, USER);
        type(login, R.id.et_login_password, "");
        tap(login, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // No progress dialog is showing, which means neither refusal sent a request.
        assertFalse(requestRunning());

        // A wrong password does reach the server. After its reply nothing is started, no session
        // is saved and the server still has USER logged out.
        type(login, R.id.et_login_password, "000000");
        tap(login, R.id.tv_login);
        waitForToast("用户名或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs("LOGIN").getString("before_code", null));
        assertFalse(server.loggedIn(USER));
    }

    @Test
    public void signInAsksForThePhoneStatePermissionFirst() {
        String[] phoneState = {android.Manifest.permission.READ_PHONE_STATE};
        // With READ_PHONE_STATE denied, the tap only asks for it: no request runs, and the last
        // permission requested is that one.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(phoneState);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_username, USER);
        type(login, R.id.et_login_password, PASSWORD);
        tap(login, R.id.tv_login);
        assertFalse(requestRunning());
        assertEquals(phoneState[0], shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);

        // accepted: the sign-in goes on
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(phoneState);
        // The test hands the result straight to the activity with the request code 8. A granted
        // result lets the sign-in the tap began go on to MainActivity.
        login.onRequestPermissionsResult(8, phoneState, new int[]{PackageManager.PERMISSION_GRANTED});
        waitForStart(login, MainActivity.class);

        // refused at the next start: the saved login goes on all the same, with the default device id
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(phoneState);
        // The telephony shadow is set to refuse reading the device id, as a device does without
        // the permission.
        noPhoneIdWithoutPermission();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The restarted screen waits for the permission answer before it sends any request.
        assertFalse(requestRunning());
        // A denied answer still lets the saved name and password sign in.
        again.onRequestPermissionsResult(8, phoneState, new int[]{PackageManager.PERMISSION_DENIED});
        waitForStart(again, MainActivity.class);
    }

    // ---------------------------------------------------------------- J3 QQ / WeChat sign-in

    @Test
    public void unboundWeChatAccountIsBoundThroughThePagesAndThenSignsInDirectly() throws Exception {
        // The fake WeChat account carries an open id, a nickname and an avatar URL; the nickname
        // must reappear on the binding page.
        Platform.setAccountForTest("Wechat", "WX-0001", "微信用户", "http://img.school.example/wx.jpg");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.ll_WX);
        // For an account the server does not know, the login screen starts AccountBindActivity
        // with a "url" extra that carries an ssoToken.
        Intent bind = waitForStart(login, AccountBindActivity.class);
        String bindUrl = bind.getStringExtra("url");
        assertTrue(bindUrl, bindUrl.startsWith("http://www.portal.example/bind/index.html?ssoToken="));

        // the binding page shows the WeChat account and sends "location" with its login page
        AccountBindActivity bindScreen = ServerTestBase.<AccountBindActivity>launch(bind).get();
        WebView bindView = (WebView) bindScreen.findViewById(R.id.iv_webview);
        assertEquals(bindUrl, shadowOf(bindView).getLastLoadedUrl());
        // The Robolectric WebView only records loaded URLs and runs no page, so fetch loads the
        // same page to read what its script would send.
        String page = fetch(bindUrl, null);
        assertTrue(page, page.contains("WEIXIN 账号：微信用户"));
        // The group captures the url inside the page's send('location',{url:'...'}) call and stops
        // at the first single quote.
        Matcher location = Pattern.compile("send\\('location',\\{url:'([^']+)'\\}\\)").matcher(page);
        assertTrue(page, location.find());
        // Playing that message into the bridge must show the toast and start BindLoginActivity.
        send(bindView, "location", "{\"url\":\"" + location.group(1) + "\"}");
        assertEquals("跳转新页面！", ShadowToast.getTextOfLatestToast());
        Intent bindLogin = shadowOf(bindScreen).getNextStartedActivity();
        assertEquals(BindLoginActivity.class.getName(), bindLogin.getComponent().getClassName());

        // the login page's form binds the account and hands the returnKey to "bindLogin"
        BindLoginActivity bindLoginScreen = ServerTestBase.<BindLoginActivity>launch(bindLogin).get();
        WebView loginView = (WebView) bindLoginScreen.findViewById(R.id.iv_webview);
        String formUrl = shadowOf(loginView).getLastLoadedUrl();
        // a link followed inside the page: back returns to the form, not out of the screen
        shadowOf(loginView).pushEntryToHistory(formUrl);
        shadowOf(loginView).pushEntryToHistory("http://www.portal.example/bind/help.html");
        bindLoginScreen.onBackPressed();
        assertEquals(1, shadowOf(loginView).getGoBackInvocations());
        assertFalse(bindLoginScreen.isFinishing());
        // The token is everything after "ssoToken=", which is 9 characters long. For example,
        // ".../login.html?ssoToken=abc" gives "abc".
        String token = formUrl.substring(formUrl.indexOf("ssoToken=") + 9);
        String answer = fetch("http://www.portal.example/bind/submit",
                "ssoToken=" + token + "&username=" + USER + "&password=" + PASSWORD);
        // The submit reply is JSON whose returnKey the page would pass to the app through the
        // bridge.
        String returnKey = new org.json.JSONObject(answer).getString("returnKey");
        // The bindLogin handler then starts MainActivity and finishes its own screen. It saves the
        // returnKey itself as before_code, together with the user id and name.
        send(loginView, "bindLogin", "{\"returnKey\":\"" + returnKey + "\"}");
        Intent main = shadowOf(bindLoginScreen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(bindLoginScreen.isFinishing());
        // The submit tied the WeChat open id to user 1001 on the server.
        assertEquals("1001", server.boundUserId("WX-0001"));
        assertEquals(returnKey, prefs("LOGIN").getString("before_code", null));
        assertEquals("1001", prefs("LOGIN").getString("login_user_id", null));
        assertEquals(USER, prefs("LOGIN").getString("login_username", null)); // C24

        // the account is bound now: the next WeChat sign-in logs in at once
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(again, R.id.ll_WX);
        waitForStart(again, MainActivity.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The second WeChat sign-in gets its own session, so before_code no longer equals the
        // returnKey.
        assertFalse(returnKey.equals(prefs("LOGIN").getString("before_code", null)));
        assertTrue(server.loggedIn(USER));
    }

    @Test
    public void boundQqAccountSignsInAndNoAccountSignsInNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No account is set yet, so the QQ tap starts nothing and sends no request.
        tap(login, R.id.ll_QQ);
        idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(requestRunning());

        Platform.setAccountForTest("QQ", BOUND_QQ, "QQ用户", "http://img.school.example/qq.jpg");
        tap(login, R.id.ll_QQ);
        waitForStart(login, MainActivity.class);
        assertEquals(USER, prefs("LOGIN").getString("login_username", null));
        assertEquals("1001", prefs("LOGIN").getString("login_user_id", null));
        // A third-party sign-in saves the name and user id but leaves the password preference
        // empty.
        assertNull(prefs("LOGIN").getString("login_password", null));
        assertTrue(server.loggedIn(USER));
    }

    @Test
    public void failedBindingSendsThePersonBackToSignIn() throws Exception {
        // The token is built as the binding flow's is: AES-encrypted JSON naming an open id the
        // server has never bound.
        String token = new AESHelper().encrypt("{\"openId\":\"QQ-NEW\",\"username\":\"n\",\"img\":\"\",\"type\":\"QQ\"}");
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), BindLoginActivity.class);
        bind.putExtra("url", "http://www.portal.example/bind/login.html?ssoToken=" + token);
        // The bind is submitted with a wrong password; the reply still holds a returnKey, which
        // the bridge is then given.
        String answer = fetch("http://www.portal.example/bind/submit",
                "ssoToken=" + token + "&username=" + USER + "&password=wrong");
        BindLoginActivity screen = ServerTestBase.<BindLoginActivity>launch(bind).get();
        send((WebView) screen.findViewById(R.id.iv_webview), "bindLogin",
                "{\"returnKey\":\"" + new org.json.JSONObject(answer).getString("returnKey") + "\"}");
        // For that key the screen goes back to LoginActivity and finishes, leaving nothing bound
        // and no session saved.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertNull(server.boundUserId("QQ-NEW"));
        assertNull(prefs("LOGIN").getString("before_code", null));
    }

    // ---------------------------------------------------------------- J4 register

    @Test
    public void registerLinkOpensTheRegisterPageFromTheConfig() {
        // The login screen is reached the way a first run reaches it, through the splash and the
        // guide, so the start-up config is in place before the register link is tapped.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent guide = waitForStart(splash, GuideActivity.class);
        GuideActivity guideScreen = ServerTestBase.<GuideActivity>launch(guide).get();
        ViewPager pager = (ViewPager) guideScreen.findViewById(R.id.vp_guide);
        // Page 3 is shown without animation. The pager's last child is clicked, and the next
        // started activity is the login screen.
        pager.setCurrentItem(3, false);
        idle();
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        LoginActivity login = ServerTestBase.<LoginActivity>launch(shadowOf(guideScreen).getNextStartedActivity()).get();

        tap(login, R.id.tv_register);
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterWebActivity.class.getName(), register.getComponent().getClassName());
        RegisterWebActivity page = ServerTestBase.<RegisterWebActivity>launch(register).get();
        // The register page loads exactly the config_user_register URL that start-up stores.
        assertEquals("http://www.portal.example/register.html",
                shadowOf((WebView) page.findViewById(R.id.iv_webview)).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- J5 find password

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() {
        // the first run is over and an earlier sign-in left the user name (not the password)
        prefs("LOGIN").edit().putBoolean("is_first_login", false).putString("login_username", USER).commit();
        // Granting the permission keeps the login screen from asking for it, so the
        // forget-password tap goes straight to FindActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tv_forget_pass);
        // The controller is kept so the finally block can pause, stop and destroy the screen even
        // when an assertion fails.
        ActivityController<FindActivity> find = launch(shadowOf(login).getNextStartedActivity());
        try {
            type(find.get(), R.id.et_phone_number, PHONE);
            tap(find.get(), R.id.tv_click);
            // Once the code request's progress dialog is hidden, server.resetCode(PHONE) holds the
            // code the server issued.
            waitForProgressGone();
            type(find.get(), R.id.et_register_code, server.resetCode(PHONE));
            tap(find.get(), R.id.tv_next_set_pass);
            Intent set = shadowOf(find.get()).getNextStartedActivity();
            // The find screen passes the phone number on as the "username" extra.
            assertEquals(PHONE, set.getStringExtra("username"));

            PassSettiingActivity pass = ServerTestBase.<PassSettiingActivity>launch(set).get();
            type(pass, R.id.et_password, "abc888");
            type(pass, R.id.et_repassword, "abc888");
            tap(pass, R.id.tv_set_pass_done);
            // After the change, the server has the new password, the reset code is used up and the
            // saved name is cleared. is_first_login stays false, so no guide returns.
            Intent back = waitForStart(pass, LoginActivity.class);
            assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
            assertEquals("abc888", server.password(USER));
            assertNull(server.resetCode(PHONE));
            assertNull(prefs("LOGIN").getString("login_username", null));
            assertFalse(prefs("LOGIN").getBoolean("is_first_login", true));

            // the old password no longer signs in, the new one does
            LoginActivity again = ServerTestBase.<LoginActivity>launch(back).get();
            // With the saved name cleared, the relaunched login screen starts with an empty name
            // field.
            assertEquals("", text(again, R.id.et_login_username));
            type(again, R.id.et_login_username, USER);
            type(again, R.id.et_login_password, PASSWORD);
            tap(again, R.id.tv_login);
            // The old password is now refused by the server.
            waitForToast("用户名或密码错误");
            type(again, R.id.et_login_password, "abc888");
            tap(again, R.id.tv_login);
            waitForStart(again, MainActivity.class);
        } finally {
            // Tearing the screen down ends its work even if the test failed midway.
            find.pause().stop().destroy();
        }
    }

    @Test
    public void findPasswordChecksThePhoneAndTheCode() {
        // the phone-state permission was never asked for
        noPhoneIdWithoutPermission();
        ActivityController<FindActivity> controller = Robolectric.buildActivity(FindActivity.class).setup();
        FindActivity find = controller.get();
        try {
            tap(find, R.id.tv_click);
            assertEquals("请输入电话号码！", ShadowToast.getTextOfLatestToast());
            // Ten digits ("1380000000") and eleven digits starting with 2 ("23800000001") are both
            // refused as a wrong format, without a request.
            type(find, R.id.et_phone_number, "1380000000");
            tap(find, R.id.tv_click);
            assertEquals("电话号码格式不对！", ShadowToast.getTextOfLatestToast());
            type(find, R.id.et_phone_number, "23800000001");
            tap(find, R.id.tv_click);
            assertEquals("电话号码格式不对！", ShadowToast.getTextOfLatestToast());
            // Asking for the next step before any code was fetched has its own refusal.
            tap(find, R.id.tv_next_set_pass);
            assertEquals("请获取验证码！", ShadowToast.getTextOfLatestToast());
            assertFalse(requestRunning());

            type(find, R.id.et_phone_number, PHONE);
            tap(find, R.id.tv_click);
            waitForProgressGone();
            // The button is held in a final local so the anonymous Callables can read its text.
            final TextView again = (TextView) find.findViewById(R.id.tv_click);
            // Once the code is sent, the button text turns into a countdown ending in that suffix.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return again.getText().toString().endsWith("秒后可重发");
                }
            });
            // the person leaves to read the SMS and comes back: the countdown goes on
            controller.pause().resume();
            final String left = again.getText().toString();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return again.getText().toString().endsWith("秒后可重发") && !left.equals(again.getText().toString());
                }
            });
            // another number typed during the countdown gets no code, so it can't be reset with this one
            type(find, R.id.et_phone_number, "13800000009");
            // During the countdown another number gets a toast and no request, and countRequests
            // confirms that only one reset-code request reached the server.
            tap(find, R.id.tv_click);
            assertEquals("让验证码飞一会儿！", ShadowToast.getTextOfLatestToast());
            assertFalse(requestRunning());
            assertEquals(1, countRequests("/appCode_resetPWD.jspx"));

            tap(find, R.id.tv_next_set_pass);
            assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
            String code = server.resetCode(PHONE);
            // The wrong code always differs from the real one: if the server's code is "000000"
            // the test types "000001", otherwise "000000".
            type(find, R.id.et_register_code, code.equals("000000") ? "000001" : "000000");
            tap(find, R.id.tv_next_set_pass);
            assertEquals("您输入的验证码不正确！", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(find).getNextStartedActivity());
            type(find, R.id.et_register_code, code);
            tap(find, R.id.tv_next_set_pass);
            // The right code starts the next screen with the phone number as username.
            assertEquals(PHONE, shadowOf(find).getNextStartedActivity().getStringExtra("username"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void newPasswordMustBeGivenTwiceAndNeedsAFetchedCode() {
        // A saved name and password let the test check that a refused change leaves them alone.
        prefs("LOGIN").edit().putString("login_username", USER).putString("login_password", PASSWORD).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PassSettiingActivity.class);
        intent.putExtra("username", PHONE);
        // The screen is launched directly, so no code was fetched in this run.
        PassSettiingActivity pass = ServerTestBase.<PassSettiingActivity>launch(intent).get();

        // Empty password, then no repeat, then "abc888" against "abc889": each is refused with its
        // own toast and sends no request.
        tap(pass, R.id.tv_set_pass_done);
        assertEquals("请输入您的新密码！", ShadowToast.getTextOfLatestToast());
        type(pass, R.id.et_password, "abc888");
        tap(pass, R.id.tv_set_pass_done);
        assertEquals("请重复输入密码！", ShadowToast.getTextOfLatestToast());
        type(pass, R.id.et_repassword, "abc889");
        tap(pass, R.id.tv_set_pass_done);
        assertEquals("您输入的两次密码不一致！", ShadowToast.getTextOfLatestToast());
        assertFalse(requestRunning());

        // without a code from the server the change is refused and the screen closes
        type(pass, R.id.et_repassword, "abc888");
        tap(pass, R.id.tv_set_pass_done);
        // The server refuses a change without a fetched code. The screen closes, and neither the
        // server's password nor the saved name changes.
        waitForToast("请先获取验证码");
        assertTrue(pass.isFinishing());
        assertEquals(PASSWORD, server.password(USER));
        assertEquals(USER, prefs("LOGIN").getString("login_username", null));
    }

    // ---------------------------------------------------------------- J6 forced re-login

    @Test
    public void screenOffersReLoginWhenTheSessionEndedElsewhere() throws Exception {
        Intent main = loginThroughApp(USER, PASSWORD);
        // MainActivity is launched so the test can later check that re-login finishes it.
        MainActivity mainScreen = ServerTestBase.<MainActivity>launch(main).get();
        // the "myinfo" tab's screen checks the session on resume: still live, nothing shows
        Intent tab = new Intent(mainScreen, ProfileActivity.class);
        ActivityController<ProfileActivity> profile = launch(tab);
        // The first logged session answer arrives, and with no dialog showing the session counts
        // as live.
        waitForSessionAnswers(1);
        assertNull(reLoginDialog());

        // the same account signs in on another phone, which ends this session
        fetch("http://main.school.example/app_login.jspx?ssoToken="
                + URLEncoder.encode(ConvertToBean.getLoginParims("other-phone", USER, PASSWORD, "android"), "UTF-8"), null);
        // Signing USER in under another device id ends this session. Pausing and resuming the
        // profile screen triggers a second check, which shows the dialog.
        profile.pause().resume();
        waitForSessionAnswers(2);
        assertNotNull(reLoginDialog());
        // The right button starts LoginActivity and finishes MainActivity too. It clears only the
        // saved password; the name stays for the next sign-in.
        reLoginDialog().findViewById(R.id.common_dialog_btn_right).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(profile.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mainScreen.isFinishing());
        assertNull(prefs("LOGIN").getString("login_password", null));
        assertEquals(USER, prefs("LOGIN").getString("login_username", null));
    }

    @Test
    public void screenRestoredInANewProcessKeepsTheSession() throws Exception {
        loginThroughApp(USER, PASSWORD);
        // Android starts the app's process again on the last screen: its session check is the first request
        Field instance = HttpMethods.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        Robolectric.buildActivity(IndexActivity.class).setup();
        waitForSessionAnswers(1);
        // The first session answer names USER, so the session saved by the earlier sign-in still
        // holds in the restored process.
        assertEquals(USER, ShadowLog.getLogsForTag("isLoginBean").get(0).msg);
        assertNull(reLoginDialog());
    }

    // ---------------------------------------------------------------- helpers

    /** As on a device: the phone's own id can't be read without the phone-state permission. */
    private static void noPhoneIdWithoutPermission() {
        // The TelephonyManager shadow's read-phone-state flag controls whether the device id can
        // be read.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
    }

    private static Dialog reLoginDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog that has the right-hand button counts. The progress dialog, which
        // may be the latest dialog, has no such button and yields null.
        return d != null && d.isShowing() && d.findViewById(R.id.common_dialog_btn_right) != null ? d : null;
    }

    /** BaseActivity.isOnline logs each answer of the session check under "isLoginBean". */
    private static void waitForSessionAnswers(final int n) {
        // Polls until at least n answers are logged. The log grows across the whole test, so n
        // counts session checks since the test began.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowLog.getLogsForTag("isLoginBean").size() >= n;
            }
        });
    }

    /** The request subscribers show their progress dialog while a request runs. */
    private static boolean requestRunning() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A showing latest dialog is taken to mean a request is running; a still-open dialog from
        // an earlier step would count too.
        return d != null && d.isShowing();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // The click may only post work to the main looper; idle runs it so toasts and started
        // activities are visible to the next assertion.
        idle();
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private int countRequests(String path) {
        int n = 0;
        for (String line : server.requestLog()) {
            if (line.contains(path + "?") || line.endsWith(path)) {
                n++;
            }
        }
        return n;
    }

    private static void waitForProgressGone() {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Waits for a dialog that exists and is hidden, so it cannot pass before the first
                // progress dialog has appeared.
                return d != null && !d.isShowing();
            }
        });
    }

    /** The message the page's script hands the bridge: handler name and JSON data. */
    private static void send(WebView view, String handler, String data) {
        WVJBWebViewClient.WVJBInterface bridge =
                (WVJBWebViewClient.WVJBInterface) shadowOf(view).getJavascriptInterface("WVJBInterface");
        // The data is inserted unquoted into the envelope, so callers must pass valid JSON. The
        // callbackId is fixed because no reply is read.
        bridge.send("{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"cb1\"}");
        idle();
    }

    /** What the WebView's page itself would load or post (through the JVM proxy to the server). */
    private static String fetch(String url, String form) throws Exception {
        // With no form this is a GET; with one it POSTs the form as UTF-8, as given. Callers must
        // encode the values themselves.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies the body in 4 KB chunks until read returns -1, then decodes it as UTF-8.
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
