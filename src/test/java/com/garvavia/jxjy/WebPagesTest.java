/*
 * Drives the app through the splash screen and login, then reaches each tab's activity through the
 * main screen's LocalActivityManager and checks which pages the screens load and how they react to
 * bridge messages. send stands in for a page script: it builds a bridge message, passes it to the
 * WVJBInterface object registered on the screen's WebView, and idles the main looper so the
 * handler runs. lastAnswer reads the bridge's reply back from the last JavaScript the WebView
 * evaluated. assertLoadsWithSession checks the loaded URL and the session cookie, then fetches the
 * page from the local test server. Screens started with open are kept in `opened` and destroyed
 * after each test, most recent first.
 */
package com.garvavia.jxjy;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;

import com.garvavia.jxjy.activity.AsActivity;
import com.garvavia.jxjy.activity.CommonsActivity;
import com.garvavia.jxjy.activity.CourseActivity;
import com.garvavia.jxjy.activity.CustomColumnsActivity;
import com.garvavia.jxjy.activity.IndexActivity;
import com.garvavia.jxjy.activity.JpushWebActivity;
import com.garvavia.jxjy.activity.LoginActivity;
import com.garvavia.jxjy.activity.MainActivity;
import com.garvavia.jxjy.activity.ProfileActivity;
import com.garvavia.jxjy.activity.ShoppingActivity;
import com.garvavia.jxjy.activity.ShoppingActivity_1;
import com.garvavia.jxjy.activity.SplashActivity;
import com.garvavia.jxjy.activity.TestActivity;
import com.garvavia.jxjy.activity.WebViewDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * The main tabs and the web pages (J7, J8, J9, J22-J26). No page script runs under Robolectric: a page's
 * bridge message is handed to the WVJBInterface object that the bridge registers, as the page's script would.
 * The real TabHost is used (see RealTabHost), so each tab's activity is started by the LocalActivityManager.
 */
@Config(shadows = {RealTabHost.Host.class, RealTabHost.Spec.class, RealTabHost.Group.class,
        RealTabHost.Tabs.class, RealTabHost.NoSandbox.class})
public class WebPagesTest extends ServerTestBase {

    // The reply the bridge gives to a message whose handler it does not know;
    // bridgeAnswersUnknownMessagesAndIgnoresEmptyData expects it as responseData.
    private static final String DEFAULT_ANSWER = "Response for message from ObjC!";

    @Test
    public void bottomButtonsShowTheirTabsAndPagesSwitchThem() throws Exception {
        MainActivity main = startAndLogIn();
        TabHost tabs = main.getTabHost();
        // Each row holds a bottom button id, the tab tag it must select and the activity that tab
        // must show. The last row returns to the home tab, which the send after the loop needs,
        // because tab() asserts the class of the current tab's activity.
        Object[][] buttons = {
                {R.id.radio_topic, "mall", ShoppingActivity.class},
                {R.id.radio_pic, "class", CourseActivity.class},
                {R.id.radio_follow, "questions", TestActivity.class},
                {R.id.radio_vote, "myinfo", ProfileActivity.class},
                {R.id.radio_news, "homepage", IndexActivity.class}};
        for (Object[] b : buttons) {
            main.findViewById((Integer) b[0]).performClick();
            assertEquals(b[1], tabs.getCurrentTabTag());
            assertTabShows(main, (Class<?>) b[2]);
        }
        // the home page asks for the exam tab
        send(tab(main, IndexActivity.class), "app_location", new JSONObject().put("view", "exam"), null);
        // Checking both the tab tag and the checked radio button shows that a page's request moves
        // the bottom bar along with the tab content.
        assertEquals("questions", tabs.getCurrentTabTag());
        assertTrue(((RadioButton) main.findViewById(R.id.radio_follow)).isChecked());
        assertTabShows(main, TestActivity.class);
        // and so does the mall page, whose exam button is the test button (C3), not the mall one
        main.findViewById(R.id.radio_topic).performClick();
        send(tab(main, ShoppingActivity.class), "app_location", new JSONObject().put("view", "exam"), null);
        assertEquals("questions", tabs.getCurrentTabTag());
        assertTrue(((RadioButton) main.findViewById(R.id.radio_follow)).isChecked());
        assertTabShows(main, TestActivity.class);
        // the mall page asks for the course tab, and a page that a mall link opened asks for the exam tab
        main.findViewById(R.id.radio_topic).performClick();
        // The mall tab is current again after the click above, so tab() can return its activity.
        ShoppingActivity mall = tab(main, ShoppingActivity.class);
        send(mall, "location", new JSONObject().put("url", "http://www.learning-portal.example/course/101.html"), null);
        // The location message only records an intent; open launches ShoppingActivity_1 so that
        // page can send messages itself, and keeps its controller in `opened` so it is destroyed
        // after the test.
        ShoppingActivity_1 page = open(nextStarted(mall, ShoppingActivity_1.class));
        send(mall, "app_location", new JSONObject().put("view", "class"), null);
        assertEquals("class", tabs.getCurrentTabTag());
        assertTrue(((RadioButton) main.findViewById(R.id.radio_pic)).isChecked());
        assertTabShows(main, CourseActivity.class);
        // page was launched apart from the tab host, yet its app_location request still switches
        // main's tab.
        send(page, "app_location", new JSONObject().put("view", "exam"), null);
        assertEquals("questions", tabs.getCurrentTabTag());
        assertTrue(((RadioButton) main.findViewById(R.id.radio_follow)).isChecked());
    }

    @Test
    public void appLocationPicksTheTabByViewAndIgnoresEmptyOnes() throws Exception {
        MainActivity main = startAndLogIn();
        IndexActivity index = tab(main, IndexActivity.class);
        // view, tab, button ("exam" is in the test above)
        Object[][] views = {{"mall", "mall", R.id.radio_topic}, {"class", "class", R.id.radio_pic},
                {"index", "homepage", R.id.radio_news}, {"mine", "myinfo", R.id.radio_vote}};
        // Each view name goes through the home page's bridge; the tags differ from the view names
        // for "index" (homepage) and "mine" (myinfo).
        for (Object[] v : views) {
            send(index, "app_location", new JSONObject().put("view", v[0]), null);
            assertEquals(v[1], main.getTabHost().getCurrentTabTag());
            assertTrue(((RadioButton) main.findViewById((Integer) v[2])).isChecked());
        }
        // Three empty requests follow: an empty view, an object without "view", and data that is a
        // string rather than an object. None of them moves the tab, so it stays on "myinfo" from
        // the last row.
        send(index, "app_location", new JSONObject().put("view", ""), null);
        send(index, "app_location", new JSONObject(), null);
        send(index, "app_location", "", null);
        assertEquals("myinfo", main.getTabHost().getCurrentTabTag());
    }

    @Test
    public void homeTabLoadsTheIndexPageWithTheSessionAndOpensLinks() throws Exception {
        MainActivity main = startAndLogIn();
        IndexActivity index = tab(main, IndexActivity.class);
        // SplashActivity stored this URL while startAndLogIn waited for it, and the home tab loads
        // that stored URL.
        assertEquals("http://www.portal.example/index.html", prefs("config").getString("config_index_url", null));
        assertLoadsWithSession(webView(index), "http://www.portal.example/index.html", ".portal.example", "首页");

        send(index, "location", new JSONObject().put("url", "http://www.portal.example/news/7.html"), null);
        Intent detail = nextStarted(index, WebViewDetailActivity.class);
        assertEquals("http://www.portal.example/news/7.html", detail.getStringExtra("url"));
        WebViewDetailActivity page = open(detail);
        // For the detail page the cookie is looked up by the full page URL rather than a domain,
        // and no title is checked.
        assertLoadsWithSession((WebView) page.findViewById(R.id.webview), "http://www.portal.example/news/7.html",
                "http://www.portal.example/news/7.html", null);
    }

    @Test
    public void bridgeAnswersUnknownMessagesAndIgnoresEmptyData() throws Exception {
        MainActivity main = startAndLogIn();
        IndexActivity index = tab(main, IndexActivity.class);
        // An unknown handler with a callback id still gets an answer, carrying that id and
        // DEFAULT_ANSWER.
        send(index, "no_such_handler", new JSONObject().put("a", 1), "cb_7");
        JSONObject answer = lastAnswer(index);
        assertEquals("cb_7", answer.getString("responseId"));
        assertEquals(DEFAULT_ANSWER, answer.getString("responseData"));
        // A null handler name leaves the key out of the message (see send), and the callback is
        // still answered.
        send(index, null, "x", "cb_8");
        assertEquals("cb_8", lastAnswer(index).getString("responseId"));

        // A location message with string data, or with an object that lacks "url", starts no
        // screen and leaves the tab unchanged.
        send(index, "location", "", null);
        send(index, "location", new JSONObject().put("href", "http://www.portal.example/a.html"), null);
        assertNull(shadowOf(index).getNextStartedActivity());
        assertEquals("homepage", main.getTabHost().getCurrentTabTag());
    }

    @Test
    public void backWalksTheWebHistoryBeforeLeaving() throws Exception {
        MainActivity main = startAndLogIn();
        IndexActivity index = tab(main, IndexActivity.class);
        WebView home = webView(index);
        // the page's own history: the index page, then a link followed in it
        shadowOf(home).pushEntryToHistory("http://www.portal.example/index.html");
        shadowOf(home).pushEntryToHistory("http://www.portal.example/news/7.html");
        pressBack(index);
        // Exactly one goBack shows that the first press walked the history instead of leaving;
        // once back at the first entry, the second press finishes the activity.
        assertEquals(1, shadowOf(home).getGoBackInvocations());
        assertFalse(index.isFinishing());
        pressBack(index);
        assertTrue(index.isFinishing());   // on a device its finish ends the tab host too

        // Built directly rather than through open, so closeScreens does not destroy this screen.
        AsActivity about = (AsActivity) Robolectric.buildActivity(AsActivity.class).setup().get();
        shadowOf(webView(about)).pushEntryToHistory("http://www.edu-portal.example/about.html");
        shadowOf(webView(about)).pushEntryToHistory("http://www.edu-portal.example/team.html");
        pressBack(about);
        assertEquals(1, shadowOf(webView(about)).getGoBackInvocations());
        assertFalse(about.isFinishing());
        pressBack(about);
        assertTrue(about.isFinishing());
    }

    @Test
    public void mallTabLoadsTheCoursePageAndItsLinksKeepTheirOwnHistory() throws Exception {
        MainActivity main = startAndLogIn();
        main.findViewById(R.id.radio_topic).performClick();
        ShoppingActivity mall = tab(main, ShoppingActivity.class);
        // The mall tab's title bar shows the same text that the server's page title must carry
        // below.
        assertEquals("我的课程", ((TextView) mall.findViewById(R.id.tv_title_title)).getText().toString());
        assertLoadsWithSession(webView(mall), "http://www.learning-site.example/mycourse.html",
                ".learning-site.example", "我的课程");

        String course = "http://www.learning-portal.example/course/101.html";
        send(mall, "location", new JSONObject().put("url", course), null);
        ShoppingActivity_1 page = open(nextStarted(mall, ShoppingActivity_1.class));
        WebView view = webView(page);
        assertLoadsWithSession(view, course, ".learning-portal.example", null);

        // the person follows a link in the page, which the WebView loads itself;
        // back loads the course page again, the next back leaves
        String lesson = "http://www.learning-portal.example/lesson/10101.html";
        // Returning false lets the WebView follow the link itself. No page runs here, so the test
        // loads the lesson URL by hand.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, lesson));
        view.loadUrl(lesson);
        pressBack(page);
        assertEquals(course, shadowOf(view).getLastLoadedUrl());
        assertFalse(page.isFinishing());
        pressBack(page);
        assertTrue(page.isFinishing());
        // once the page is gone, a long press on the course button reaches no closed page
        opened.remove(opened.size() - 1).pause().stop().destroy();
        // The long press leaves the tab on "mall".
        main.findViewById(R.id.radio_pic).performLongClick();
        assertEquals("mall", main.getTabHost().getCurrentTabTag());
    }

    @Test
    public void aboutUsLoadsItsPage() throws Exception {
        MainActivity main = startAndLogIn();
        main.findViewById(R.id.radio_vote).performClick();
        ProfileActivity profile = tab(main, ProfileActivity.class);
        // No cookie exists for the about page's domain before the entry is clicked, so
        // assertLoadsWithSession below shows that opening the about page sets one.
        assertNull(CookieManager.getInstance().getCookie(".edu-portal.example"));
        profile.findViewById(R.id.ll_about_us).performClick();
        AsActivity about = open(nextStarted(profile, AsActivity.class));
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_title_title)).getText().toString());
        assertLoadsWithSession(webView(about), "http://www.edu-portal.example/about.html", ".edu-portal.example", "关于我们");
    }

    @Test
    public void profileEntriesOpenTheCommonPageOfTheirType() throws Exception {
        MainActivity main = startAndLogIn();
        main.findViewById(R.id.radio_vote).performClick();
        ProfileActivity profile = tab(main, ProfileActivity.class);
        // entry (0: none starts type 4), type, title, page
        Object[][] entries = {
                {R.id.ll_my_cert, 1, "证书", "http://www.learning-portal.example/cert.html"},
                {R.id.ll_suggestion, 2, "常见问题", "http://www.learning-portal.example/faq.html"},
                {R.id.rl_news, 3, "消息", "http://www.learning-portal.example/member/messages.jspx"},
                {0, 4, "证书申请", "http://www.learning-portal.example/member/cert_apply.jspx"},
                {R.id.ll_course_recorder, 5, "课程记录", "http://www.learning-portal.example/member/course_record.jspx"},
                {R.id.ll_my_order, 6, "我的订单", "http://www.learning-portal.example/order.html"},
                {R.id.ll_my_buy_car, 7, "我的购物车", "http://www.learning-portal.example/member/shopping_cart.jspx"},
                {R.id.ll_dianzifapiao, 9, "电子发票", "http://www.learning-portal.example/invoice.html"}};
        // Each entry's click must start CommonsActivity with its type; opening that intent must
        // then show the title and load the URL from the same row.
        for (Object[] e : entries) {
            Intent intent;
            if ((Integer) e[0] != 0) {
                profile.findViewById((Integer) e[0]).performClick();
                intent = nextStarted(profile, CommonsActivity.class);
            } else {
                // Type 4 has no entry on the profile screen, so its intent is built by hand and
                // checked in the same way as the others.
                intent = new Intent(profile, CommonsActivity.class).putExtra("type", 4);
            }
            assertEquals(e[1], intent.getIntExtra("type", -1));
            CommonsActivity page = open(intent);
            assertEquals(e[2], ((TextView) page.findViewById(R.id.tv_title_title)).getText().toString());
            assertLoadsWithSession(webView(page), (String) e[3], ".learning-portal.example", (String) e[2]);
        }
    }

    @Test
    public void shareRunsThroughShareSdkAndAnswersThePlatform() throws Exception {
        MainActivity main = startAndLogIn();
        main.findViewById(R.id.radio_topic).performClick();
        ShoppingActivity mall = tab(main, ShoppingActivity.class);
        // The platform handed in here is the one the answer names ("QQ" below); passing null later
        // stands for a dialog the person closed.
        OnekeyShare.pickPlatformForTest(new QQ(mall));
        // A null leaveOut keeps every key, so the share is complete.
        send(mall, "share", shareData("c-42", null), "cb_share");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("安全生产管理实务", OnekeyShare.lastShownForTest().get("title"));
        assertEquals("http://www.learning-site.example/course/102.html", OnekeyShare.lastShownForTest().get("url"));
        JSONObject answer = lastAnswer(mall);
        assertEquals("cb_share", answer.getString("responseId"));
        // The answer returns the page's checkCode together with the chosen platform, under the
        // callback id the page sent.
        assertEquals("c-42", answer.getJSONObject("responseData").getString("checkCode"));
        assertEquals("QQ", answer.getJSONObject("responseData").getString("platform"));
    }

    @Test
    public void shareWithAKeyMissingDoesNothingAndACancelGivesNoAnswer() throws Exception {
        startAndLogIn();
        CommonsActivity page = open(
                new Intent(RuntimeEnvironment.getApplication(), CommonsActivity.class).putExtra("type", 2));
        OnekeyShare.pickPlatformForTest(new QQ(page));
        // The toast count is taken first, to show that the two faulty shares below raise no toast.
        int toasts = ShadowToast.shownToastCount();
        // One share lacks the icon key and the other's data is an empty string. Neither opens the
        // share dialog, shows a toast or answers the page.
        send(page, "share", shareData("c-1", "icon"), "cb_1");
        send(page, "share", "", "cb_2");
        assertNull(OnekeyShare.lastShownForTest());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // No evaluated JavaScript means the bridge sent no answer to the page.
        assertNull(shadowOf(webView(page)).getLastEvaluatedJavascript());

        OnekeyShare.pickPlatformForTest(null);   // the person closes the share dialog
        send(page, "share", shareData("c-2", null), "cb_3");
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertEquals("安全生产管理实务", OnekeyShare.lastShownForTest().get("title"));
        assertNull(shadowOf(webView(page)).getLastEvaluatedJavascript());
    }

    @Test
    public void pushLinkWaitsForTheLoginAndTheHomeTabOpensIt() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> prefs("config").getString("config_index_url", null) != null);
        String link = "http://www.portal.example/notice/3.html";
        // The push screen opens before anyone has logged in. It starts LoginActivity instead of
        // loading the link, and stores the link and a pending flag in the jpush_name preferences.
        JpushWebActivity early = (JpushWebActivity) Robolectric.buildActivity(JpushWebActivity.class,
                new Intent().putExtra("url", link)).setup().get();
        nextStarted(early, LoginActivity.class);
        assertNull(shadowOf(webView(early)).getLastLoadedUrl());
        assertEquals(link, prefs("jpush_name").getString("jpush_url", null));
        assertTrue(prefs("jpush_name").getBoolean("jpush_flag", false));

        // After login the home tab starts JpushWebActivity with the stored link.
        MainActivity main = open(loginThroughApp(USER, PASSWORD));
        Intent pushed = nextStarted(tab(main, IndexActivity.class), JpushWebActivity.class);
        assertEquals(link, pushed.getStringExtra("url"));
        JpushWebActivity push = open(pushed);
        assertLoadsWithSession(webView(push), link, ".portal.example", null);
        // The default here is true, so reading false proves that the flag was written as false
        // once the link was opened, rather than merely removed.
        assertFalse(prefs("jpush_name").getBoolean("jpush_flag", true));

        // a link in the pushed page opens its detail page
        send(push, "location", new JSONObject().put("url", "http://www.portal.example/news/7.html"), null);
        assertEquals("http://www.portal.example/news/7.html",
                nextStarted(push, WebViewDetailActivity.class).getStringExtra("url"));
    }

    @Test
    public void customColumnLoadsItsUrlAndClosesOnBack() throws Exception {
        startAndLogIn();
        String column = "http://www.portal.example/column/safety.html";
        CustomColumnsActivity page = (CustomColumnsActivity) Robolectric.buildActivity(CustomColumnsActivity.class,
                new Intent().putExtra("url", column)).setup().get();
        assertLoadsWithSession(webView(page), column, ".portal.example", null);
        // A back message whose data is an empty string does not close the column; any JSON object,
        // even an empty one, finishes it.
        send(page, "back", "", null);
        assertFalse(page.isFinishing());
        send(page, "back", new JSONObject(), null);
        assertTrue(page.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Starts the activity that an intent names, and closes it after the test (the mall pages run a timer). */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) {
        // launch, like prefs, waitFor, loginThroughApp and server, is inherited from
        // ServerTestBase.
        ActivityController<T> screen = launch(intent);
        opened.add(screen);
        return screen.get();
    }

    @After
    public void closeScreens() {
        // Destroys in reverse order, so a page is torn down before the screen that opened it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    /** The app's start: SplashActivity stores E1's config, then the person logs in; returns the main screen. */
    private MainActivity startAndLogIn() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> prefs("config").getString("config_index_url", null) != null);
        Intent main = loginThroughApp(USER, PASSWORD);
        // the first-run guide that SplashActivity opened is not followed
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // The empty while loop above pops every queued start from the application, so later
        // nextStarted calls see only intents caused by the test.
        return open(main);
    }

    /** The activity of the tab shown now, as the LocalActivityManager holds it. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T tab(MainActivity main, Class<T> type) {
        // The class is asserted before the unchecked cast, so a wrong tab fails with a clear
        // message instead of a ClassCastException at the caller.
        Activity current = main.getLocalActivityManager().getCurrentActivity();
        assertEquals(type, current.getClass());
        return (T) current;
    }

    private static void assertTabShows(MainActivity main, Class<?> type) {
        Activity current = tab(main, (Class<Activity>) type);
        // The tab host's current view must be that activity's decor view, which shows the
        // LocalActivityManager attached it; isResumed shows that the switch resumed it.
        assertSame(current.getWindow().getDecorView(), main.getTabHost().getCurrentView());
        assertTrue(current.isResumed());
    }

    private static Intent nextStarted(Activity from, Class<?> type) {
        // getNextStartedActivity pops the shadow's queue. If nothing was started, the intent is
        // null and getComponent throws, so the test still fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The system WebView that a screen shows (an X5 WebView hands on to one). */
    private static WebView webView(Activity a) {
        // Screens use either the X5 WebView or the framework one under the same id; getView gives
        // the underlying framework view, which the Robolectric shadow can inspect.
        View v = a.findViewById(R.id.iv_webview);
        if (v instanceof com.tencent.smtt.sdk.WebView) {
            return (WebView) ((com.tencent.smtt.sdk.WebView) v).getView();
        }
        return (WebView) v;
    }

    /** Hands the bridge the message that the page's script would send, and lets the main thread run it. */
    private static void send(Activity a, String handler, Object data, String callbackId) throws Exception {
        // On an org.json JSONObject, put with a null value removes the key. A null handler or
        // callbackId is therefore left out, so send(index, "location", data, null) yields only
        // handlerName and data.
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", callbackId);
        Object bridge = shadowOf(webView(a)).getJavascriptInterface("WVJBInterface");
        // The registered object is called by reflection, so the test relies only on its
        // send(String) method.
        bridge.getClass().getMethod("send", String.class).invoke(bridge, message.toString());
        // Idling runs whatever the bridge posted to the main thread, so its effects are visible on
        // return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer the bridge last handed to the page's script. */
    private static JSONObject lastAnswer(Activity a) throws Exception {
        String js = shadowOf(webView(a)).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromJava(";
        // The script is passed as the failure message, so a mismatch shows what the bridge
        // actually evaluated.
        assertTrue(js, js.startsWith(prefix));
        // Keeps the text between the prefix and the last ')'. For
        // "…FromJava({"responseId":"cb_7",…});" that is the JSON object, and any trailing ';' is
        // dropped.
        return new JSONObject(js.substring(prefix.length(), js.lastIndexOf(')')));
    }

    /** A page's share message: Base64 of the JSON, without the key named by {@code leaveOut}. */
    private static String shareData(String checkCode, String leaveOut) throws Exception {
        JSONObject json = new JSONObject().put("checkCode", checkCode).put("content", "本课程讲解安全生产管理")
                .put("title", "安全生产管理实务").put("url", "http://www.learning-site.example/course/102.html")
                .put("icon", "http://img.school.example/pic/course102.png");
        // A null leaveOut removes the key "", which the object does not hold, so nothing is
        // removed.
        json.remove(leaveOut == null ? "" : leaveOut);
        // The page sends the share as Base64 of the UTF-8 JSON text, which the app must decode
        // before reading the keys.
        return Base64.getEncoder().encodeToString(json.toString().getBytes(UTF_8));
    }

    private static void pressBack(Activity a) {
        // A down and an up event together make one full back press; idling afterwards runs any
        // work the press posted.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The WebView loaded the page, the session cookie of this login is set for the page's domain, and the
     * server, asked for the page with that cookie, shows it (with this title) to the logged-in person.
     */
    private void assertLoadsWithSession(WebView view, String url, String cookieDomain, String title) throws Exception {
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        String cookie = CookieManager.getInstance().getCookie(cookieDomain);
        // The cookie must equal exactly "JXJYSSO=" plus the before_code stored at login, so any
        // other cookie for the domain makes this fail.
        assertEquals("JXJYSSO=" + prefs("LOGIN").getString("before_code", null), cookie);
        // The request goes through an HTTP proxy at the local test server's port, so that server
        // answers for any host name in the URL.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(
                new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
        c.setRequestProperty("Cookie", cookie);
        String page = new String(c.getInputStream().readAllBytes(), UTF_8);
        // The page must carry the logged-in user's line, which shows the server accepted the
        // session cookie.
        assertTrue(page, page.contains("当前用户：张三"));
        if (title != null) {
            assertTrue(page, page.contains("<title>" + title + "</title>"));
        }
    }
}
