/*
 * Robolectric tests that drive the course tab and the course detail screen against SchoolServer,
 * reached through a local HTTP proxy. Each test logs in through the app with startAppAndLogIn and
 * opens the course tab through the main screen's bottom bar. It then finds rows by their text once
 * loading is over, taps them and checks intents, toasts, dialogs, shared preferences and the
 * server's logs. Playback is simulated by giving the shadow VideoView a duration and firing its
 * prepared and completion listeners. courseTab and courseTabScreen keep the tab opened last, so a
 * test can leave a detail screen and go back to refresh it.
 */
package com.garvavia.jxjy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.garvavia.jxjy.activity.CourseActivity;
import com.garvavia.jxjy.activity.CourseDetialActivity;
import com.garvavia.jxjy.activity.DoQuestionActivity;
import com.garvavia.jxjy.activity.LoginActivity;
import com.garvavia.jxjy.activity.MainActivity;
import com.garvavia.jxjy.activity.SplashActivity;
import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.bean.CourseProgressBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import io.vov.vitamio.widget.VideoView;
import stubserver.SchoolServer;

/** J10 my courses (E7, E8) and J11 lesson playback (CDN, E15), against stubs/server. */
public class CourseTest extends ServerTestBase {

    /** The course tab last opened, and its screen. */
    private CourseActivity courseTab;
    /**
     * Set by courseTab. recreatedCourseTabShowsTheCoursesAgain recreates this controller rather
     * than opening a new tab.
     */
    private ActivityController<CourseActivity> courseTabScreen;

    /**
     * Titles as the server's course list shows them; rows are found by these exact strings.
     */
    private static final String COURSE_101 = "职业道德与法律法规";
    private static final String COURSE_102 = "安全生产管理实务";

    // ------------------------------------------------------------------ J10

    @Test
    public void courseTabListsCoursesWithProgressAndEachButtonLeadsOn() {
        // USER and PASSWORD come from ServerTestBase, and row waits until page 0 has loaded before
        // returning.
        CourseActivity course = openCourseTab(USER, PASSWORD);
        ListView all = list(course, 0);
        View first = row(all, COURSE_101);
        // The summary counters are read from the whole window, not from a pager page.
        assertEquals("1/2", text(course.getWindow().getDecorView(), R.id.tv_course_num));
        assertEquals("0", text(course.getWindow().getDecorView(), R.id.tv_course_fen));
        assertEquals("0", text(course.getWindow().getDecorView(), R.id.tv_course_zhengshu));
        // Teacher, lesson count and button text are joined, so one assertion shows all three when
        // it fails.
        assertEquals("王老师|3课时|开始学习", text(first, R.id.tv_class_auth) + "|" + text(first, R.id.tv_class_num)
                + "|" + text(first, R.id.tv_learning_status));
        // A course with no teacher shows 暂无, and with both of its lessons done its button offers
        // the exam.
        View second = row(all, COURSE_102);
        assertEquals("暂无|2课时|去考试", text(second, R.id.tv_class_auth) + "|" + text(second, R.id.tv_class_num)
                + "|" + text(second, R.id.tv_learning_status));
        ProgressBar done = (ProgressBar) second.findViewById(R.id.pb_status_progress);
        assertEquals(2, done.getMax());
        assertEquals(2, done.getProgress());

        // The study button starts the detail screen with the course and its progress as extras,
        // both for cid 101.
        first.findViewById(R.id.tv_learning_status).performClick();
        Intent detail = shadowOf(course).getNextStartedActivity();
        assertEquals(CourseDetialActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", ((CourseBean.CourseListBean) detail.getSerializableExtra("course_url")).getCid());
        assertEquals("101", progressOf(detail).getCid());

        // The exam button starts the question screen and also stores the paper URL under
        // exam_question_sp.
        second.findViewById(R.id.tv_learning_status).performClick();
        Intent exam = shadowOf(course).getNextStartedActivity();
        assertEquals(DoQuestionActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("http://exam.school.example/Portal/sys/paper/202.shtml", exam.getStringExtra("exam_url"));
        assertEquals("http://exam.school.example/Portal/sys/paper/202.shtml",
                prefs("exam_question_sp").getString("exam_question_url", null));
    }

    /** Recreated (e.g. turned), the tab shows the courses again: its pages are the ones the data goes to. */
    @Test
    public void recreatedCourseTabShowsTheCoursesAgain() {
        openCourseTab(USER, PASSWORD);
        assertNotNull(row(list(courseTab, 0), COURSE_101));
        // recreate destroys and rebuilds the activity, as a configuration change does; the new
        // instance must bind its pages again before rows show.
        CourseActivity course = courseTabScreen.recreate().get();
        assertNotNull(row(list(course, 0), COURSE_101));
        // Page 1 only exists once its tab is selected, so it is selected before its list is read.
        selectTab(course, 1);
        assertNotNull(row(list(course, 1), COURSE_102));
    }

    @Test
    public void userWithoutCoursesIsSentToTheShop() {
        // A second account, this one with no courses.
        final CourseActivity course = openCourseTab("lisi", "654321");
        final View page = page(course, 0);
        // The tip only appears after the reply arrives, so the test polls until it is visible.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.tv_tip).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("您还未买课，到商城逛逛吧~", text(page, R.id.tv_tip));
        assertEquals(View.GONE, page.findViewById(R.id.btn_reload).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.lv_my_course).getVisibility());
        // The request log must hold this POST, so the empty state comes from a real reply.
        assertTrue(server.requestLog().contains("POST http://main.school.example/member/user/1002.shtml"));
    }

    @Test
    public void failedCallShowsTheErrorAndReloadFetchesAgain() {
        CourseActivity course = openCourseTab(USER, PASSWORD);
        final View page = page(course, 0);
        assertNotNull(row(list(course, 0), COURSE_101));
        // The port is kept so a new server can later take the same address that the proxy settings
        // point at.
        int port = server.port();
        server.stop();
        // The pull triggers a new fetch, which now fails because nothing listens.
        pullToRefresh(list(course, 0));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.tv_tip).getVisibility() == View.VISIBLE;
            }
        });
        // the proxy refuses, the direct way finds no such host: to the app a server-side failure
        assertEquals("服务器出小差了！", text(page, R.id.tv_tip));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_reload).getVisibility());
        assertEquals(View.GONE, list(course, 0).getVisibility());

        // the server is back (a fresh one on the same address, so a new session): the app is opened
        // again, the saved login signs in, and the person goes back to the tab and reloads
        server = SchoolServer.start(port);
        // Launching LoginActivity again stands for reopening the app; waiting for it to start
        // MainActivity shows that the stored login went through.
        final LoginActivity login = (LoginActivity) launch(new Intent(course, LoginActivity.class)).get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(login).getNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
            }
        });
        // The reload button uses the page and list already on screen, with no new tab opened.
        page.findViewById(R.id.btn_reload).performClick();
        // The spinner is checked right after the tap; row then waits for it to hide and for the
        // list to fill.
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading_progress).getVisibility());
        assertNotNull(row(list(course, 0), COURSE_101));
    }

    /** Status 0 未开始, 1 学习中, 2 and 3 已学习, 4 in no filtered tab; the button follows the status. */
    @Test
    public void statusDecidesTheTabAndTheButton() throws Exception {
        final CourseActivity course = openCourseTab(USER, PASSWORD);
        // Tab 1 lists only finished courses: 102 but not 101.
        selectTab(course, 1);
        assertNotNull(row(list(course, 1), COURSE_102));
        assertNull(row(list(course, 1), COURSE_101));
        // A tap on the row itself, rather than on its button, opens the detail screen.
        tap(list(course, 1), row(list(course, 1), COURSE_102));
        assertOpens(shadowOf(course).getNextStartedActivity(), "102");
        selectTab(course, 2);
        // Nothing is in progress yet, so tab 2 shows its empty tip.
        assertEquals("当前没有学习中的课程哦~", text(page(course, 2), R.id.tv_tip));
        selectTab(course, 3);
        // Tab 3 holds the unstarted course 101 only.
        ListView unstarted = list(course, 3);
        View row = row(unstarted, COURSE_101);
        assertNull(row(unstarted, COURSE_102));
        // a row tapped in a filtered tab opens the course with its progress (C7)
        tap(unstarted, row);
        assertOpens(shadowOf(course).getNextStartedActivity(), "101");

        // course 102's exam passed (status 3), course 101's exam failed (status 4)
        handIn("http://exam.school.example/Portal/sys/paper/202.shtml", true);
        handIn("http://exam.school.example/Portal/sys/paper/201.shtml", false);
        selectTab(course, 0);
        // After both exams are handed in, a pull fetches the new state; polling on the score
        // counter waits for the reply.
        pullToRefresh(list(course, 0));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "6".equals(text(course.getWindow().getDecorView(), R.id.tv_course_fen));
            }
        });
        // The first counter moves from 1/2 to 2/2.
        assertEquals("2/2", text(course.getWindow().getDecorView(), R.id.tv_course_num));
        View passed = row(list(course, 0), COURSE_102);
        assertEquals("已通过", text(passed, R.id.tv_learning_status));
        // A passed exam only shows a toast; no screen starts.
        passed.findViewById(R.id.tv_learning_status).performClick();
        assertEquals("您已经通过本次考试了！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(course).getNextStartedActivity());
        View failed = row(list(course, 0), COURSE_101);
        assertEquals("重新考试", text(failed, R.id.tv_learning_status));
        // A failed exam can be retaken: the button starts the exam screen for paper 201.
        failed.findViewById(R.id.tv_learning_status).performClick();
        assertEquals("http://exam.school.example/Portal/sys/paper/201.shtml",
                shadowOf(course).getNextStartedActivity().getStringExtra("exam_url"));
        selectTab(course, 1);
        assertNotNull(row(list(course, 1), COURSE_102));
        assertNull(row(list(course, 1), COURSE_101));
        // Status 4 leaves 101 out of the unstarted tab as well.
        selectTab(course, 3);
        assertNull(row(list(course, 3), COURSE_101));
    }

    // ------------------------------------------------------------------ J11

    @Test
    public void openingACoursePlaysItsFirstLessonAndACatalogueTapPlaysAnother() throws Exception {
        CourseDetialActivity detail = openCourse(USER, PASSWORD, COURSE_101).get();
        // The detail screen starts the first lesson on its own, before any tap.
        VideoView video = (VideoView) detail.findViewById(R.id.videoview);
        String url = shadowOf(video).getVideoPath();
        // The path is the lesson's CDN address with a 32-hex wsSecret and a hex wsTime.
        assertTrue(url, url.matches("http://cdn\\.school\\.example/kc/101/10101\\.mp4\\?wsSecret=[0-9a-f]{32}&wsTime=[0-9a-f]+"));
        assertEquals("1.1 职业道德的内涵", text(detail.getWindow().getDecorView(), R.id.title));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Fetched through the proxy, the signed path returns exactly the bytes the server keeps
        // for that lesson.
        assertEquals(200, http("GET", url, null, body));
        assertArrayEquals(SchoolServer.lessonBytes("/kc/101/10101.mp4"), body.toByteArray());

        ListView catalogue = list(detail, 0);
        View lesson = row(catalogue, "1.2 职业道德规范");
        // The second lesson row switches the video path and the title and stores the row's
        // catalogue index.
        tap(catalogue, lesson);
        assertTrue(shadowOf(video).getVideoPath().startsWith("http://cdn.school.example/kc/101/10102.mp4?wsSecret="));
        assertEquals("1.2 职业道德规范", text(detail.getWindow().getDecorView(), R.id.title));
        assertEquals(2, prefs("vedio_sp_name").getInt("vedio_play_current_item", 0));
    }

    @Test
    public void leavingReportsTheWatchTimeAndTheServerThenCountsTheLessonLearned() {
        ActivityController<CourseDetialActivity> detail = openCourse(USER, PASSWORD, COURSE_101);
        // Durations are in milliseconds: 750000 is the 750s that the report later shows.
        VideoView video = play(detail.get(), 750000);
        // Sixty seconds of looper time pass while the video plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The seek to 700s is where the lesson is left.
        video.seekTo(700000);
        leave(detail);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.watchReports().size() == 1;
            }
        });
        JsonObject report = server.watchReports().get(0);
        // The key is 16 digits. The other fields are joined for one comparison: 750s long, 700s
        // reached, and 60s both as actual watch time and as play time.
        assertTrue(report.get("key").getAsString().matches("\\d{16}"));
        assertEquals("101|职业道德与法律法规|10101|1.1 职业道德的内涵|750|700|60|60", report.get("cid").getAsString() + "|"
                + report.get("ctitle").getAsString() + "|" + report.get("assetsId").getAsString() + "|"
                + report.get("assetsName").getAsString() + "|" + report.get("sumTime").getAsString() + "|"
                + report.get("watchTime").getAsString() + "|" + report.get("actwatchTime").getAsString() + "|"
                + report.get("playTime").getAsString());

        // After the report, a refresh turns course 101's button into 继续学习.
        pullToRefresh(list(courseTab, 0));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "继续学习".equals(text(row(list(courseTab, 0), COURSE_101), R.id.tv_learning_status));
            }
        });
        // Course 101 now appears in tab 2, the tab that was empty while nothing was in progress.
        selectTab(courseTab, 2);
        View learning = row(list(courseTab, 2), COURSE_101);
        tap(list(courseTab, 2), learning);
        assertOpens(shadowOf(courseTab).getNextStartedActivity(), "101");
        learning.findViewById(R.id.tv_learning_status).performClick();
        Intent again = shadowOf(courseTab).getNextStartedActivity();
        // The progress passed to the detail screen marks lesson 10101 with status 2.
        assertEquals("2", progressOf(again).getAssetList().get("10101").getStatus());
        CourseDetialActivity reopened = (CourseDetialActivity) launch(again).get();
        // the saved lesson plays on from where it was left
        VideoView resumed = play(reopened, 750000);
        assertTrue(shadowOf(resumed).getVideoPath().startsWith("http://cdn.school.example/kc/101/10101.mp4?"));
        // The saved 700s position is put back by the delayed seek that play waits for.
        assertEquals(700000, resumed.getCurrentPosition());
        View learned = row(list(reopened, 0), "1.1 职业道德的内涵");
        // The catalogue icons show the first lesson as learned and the second as not.
        assertEquals(R.mipmap.ic_node_learn,
                shadowOf(learned.findViewById(R.id.iv_node_icon).getBackground()).getCreatedFromResId());
        View next = row(list(reopened, 0), "1.2 职业道德规范");
        assertEquals(R.mipmap.ic_node,
                shadowOf(next.findViewById(R.id.iv_node_icon).getBackground()).getCreatedFromResId());
        // when it ends, the next lesson starts from its beginning, not at the saved place
        shadowOf(resumed).getOnCompletionListener().onCompletion(new MediaPlayer());
        // The dialog's right button accepts the next lesson.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_btn_right).performClick();
        // With a 700s stream the saved 700s is not applied, and the position stays at 0.
        assertEquals(0, play(reopened, 700000).getCurrentPosition());
    }

    @Test
    public void leavingBeforeAWholeSecondWasPlayedReportsNothing() {
        ActivityController<CourseDetialActivity> detail = openCourse(USER, PASSWORD, COURSE_101);
        // No looper time passes between play and leave, so less than a second was played.
        play(detail.get(), 750000);
        leave(detail);
        pullToRefresh(list(courseTab, 0));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for the second progress request gives any report time to have been sent
                // before the log is checked.
                return count(server.requestLog(), "/course_progress.jspx") == 2;
            }
        });
        assertEquals(0, count(server.requestLog(), "/record_app_encode.jspx"));
    }

    @Test
    public void detailTabShowsTheCourseContentAndCommentTabLoadsTheCommentPage() throws Exception {
        CourseDetialActivity detail = openCourse(USER, PASSWORD, COURSE_101).get();
        selectTab(detail, 1);
        // Tab 1 shows the course content as HTML passed in as data, beginning with the course
        // title.
        WebView show = (WebView) page(detail, 1).findViewById(R.id.wv_course_show);
        assertTrue(shadowOf(show).getLastLoadDataWithBaseURL().data.startsWith("<h3>职业道德与法律法规</h3>"));
        selectTab(detail, 3);
        // Tab 3 loads the comment page by URL.
        WebView comments = (WebView) page(detail, 3).findViewById(R.id.wv_course_commit);
        String url = "http://www.learning-site.example/comment/101.html";
        assertEquals(url, shadowOf(comments).getLastLoadedUrl());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The cookie the app put in CookieManager for this URL must let the server name the
        // logged-in user.
        assertEquals(200, http("GET", url, CookieManager.getInstance().getCookie(url), body));
        assertTrue(body.toString("UTF-8").contains("当前用户：张三"));
    }

    @Test
    public void lessonEndOffersTheNextLessonAndTheLastEndsWithItsToast() {
        CourseDetialActivity detail = openCourse(USER, PASSWORD, COURSE_101).get();
        ListView catalogue = list(detail, 0);
        View lesson = row(catalogue, "1.2 职业道德规范");
        tap(catalogue, lesson);
        // Lesson 1.2 is given a 900s stream; after 30s, a seek to its end and completion, the app
        // offers lesson 2.1.
        VideoView video = play(detail, 900000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        video.seekTo(900000);
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals("即将播放：《2.1 劳动法要点》是否继续？", text(next.getWindow().getDecorView(), R.id.common_dialog_title));
        next.findViewById(R.id.common_dialog_btn_right).performClick();
        // the finished lesson is reported under its own id and the next one starts from its beginning (C8)
        assertTrue(shadowOf(video).getVideoPath().startsWith("http://cdn.school.example/kc/101/10111.mp4?"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.watchReports().size() == 1;
            }
        });
        // The report goes under the finished lesson's id, 10102, with 900s reached, not under the
        // lesson that follows.
        assertEquals("10102", server.watchReports().get(0).get("assetsId").getAsString());
        assertEquals("900", server.watchReports().get(0).get("watchTime").getAsString());
        play(detail, 1100000);
        // The video object is the same one reused for the next lesson, which starts at 0.
        assertEquals(0, video.getCurrentPosition());
        // The index of lesson 2.1 in the catalogue is stored.
        assertEquals(4, prefs("vedio_sp_name").getInt("vedio_play_current_item", 0));

        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        // Lesson 2.1 is the course's last, so completing it ends with a toast instead of a dialog.
        assertEquals("本课程已学完！可以去考试了！", ShadowToast.getTextOfLatestToast());
    }

    /** Another course starts at its beginning, and ends after its last lesson though a chapter follows it. */
    @Test
    public void anotherCourseStartsAtItsBeginningAndEndsAfterItsLastLesson() {
        ActivityController<CourseDetialActivity> first = openCourse(USER, PASSWORD, COURSE_101);
        // Course 101 is left at 700s first, so a saved position exists for another course.
        play(first.get(), 750000).seekTo(700000);
        leave(first);
        CourseDetialActivity detail = open(courseTab, COURSE_102).get();
        VideoView video = play(detail, 600000);
        assertTrue(shadowOf(video).getVideoPath().startsWith("http://cdn2.school.example/kc/102/10201.mp4?"));
        // Course 102 starts at 0, since the saved place belongs to course 101.
        assertEquals(0, video.getCurrentPosition());

        ListView catalogue = list(detail, 0);
        tap(catalogue, row(catalogue, "1.2 隐患排查与治理"));
        // The course's last lesson, 1.2, is played through to completion.
        play(detail, 700000);
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals("本课程已学完！可以去考试了！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playlistPopupPlaysTheTappedLesson() {
        CourseDetialActivity detail = openCourse(USER, PASSWORD, COURSE_101).get();
        play(detail, 750000);
        // The about button opens a popup whose expandable list is the playlist.
        detail.findViewById(R.id.about).performClick();
        ExpandableListView playlist = (ExpandableListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.playlist_listview);
        View lesson = row(playlist, "2.1 劳动法要点");
        tap(playlist, lesson);
        VideoView video = (VideoView) detail.findViewById(R.id.videoview);
        assertTrue(shadowOf(video).getVideoPath().startsWith("http://cdn.school.example/kc/101/10111.mp4?"));
        // the lesson's own index is kept, as the catalogue reads it (C9)
        assertEquals(4, prefs("vedio_sp_name").getInt("vedio_play_current_item", 0));
    }

    @Test
    public void courseWithoutMediaSaysNoVideo() {
        // A third account, whose course has no media.
        CourseDetialActivity detail = openCourse("wangwu", "888888", "政策法规解读").get();
        assertEquals("暂无视频", ShadowToast.getTextOfLatestToast());
        // No video path is ever set.
        assertNull(shadowOf((VideoView) detail.findViewById(R.id.videoview)).getVideoPath());
    }

    /** Each course plays from its default line, signed as that line's CDN wants; the CDN refuses other signatures. */
    @Test
    public void playPathIsSignedForTheDefaultLineAndTheCdnChecksTheSignature() throws Exception {
        CourseDetialActivity detail = openCourse(USER, PASSWORD, COURSE_102).get();
        VideoView video = (VideoView) detail.findViewById(R.id.videoview);
        String url = shadowOf(video).getVideoPath();
        // Course 102's default line is the second CDN host, signed with sign and t.
        assertTrue(url, url.matches("http://cdn2\\.school\\.example/kc/102/10201\\.mp4\\?sign=[0-9a-f]{32}&t=[0-9a-f]+"));
        assertEquals(200, http("GET", url, null, null));
        // The first signature digit is changed, e.g. sign=0a… becomes sign=1a…, and any other
        // first digit becomes 0; the altered URL and the bare path both get 403.
        String other = url.replaceFirst("sign=[0-9a-f]", "sign=" + (url.contains("sign=0") ? "1" : "0"));
        assertEquals(403, http("GET", other, null, null));
        assertEquals(403, http("GET", url.substring(0, url.indexOf('?')), null, null));

        // a lesson given with a full address plays from the line's host too
        ListView catalogue = list(detail, 0);
        View lesson = row(catalogue, "1.2 隐患排查与治理");
        tap(catalogue, lesson);
        url = shadowOf(video).getVideoPath();
        // A lesson given with a full address still plays from the line's host.
        assertTrue(url, url.startsWith("http://cdn2.school.example/kc/102/10202.mp4?sign="));
        assertEquals(200, http("GET", url, null, null));

        play(detail, 700000);
        // line two of the player's settings popup is the other CDN, with its own signature
        detail.findViewById(R.id.liuchang).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_line2).performClick();
        url = shadowOf(video).getVideoPath();
        // Line two changes host and scheme to wsSecret and wsTime; \S* allows a suffix after the
        // lesson id.
        assertTrue(url, url.matches("http://cdn\\.school\\.example/kc/102/10202\\S*\\?wsSecret=[0-9a-f]{32}&wsTime=[0-9a-f]+"));
        assertEquals(200, http("GET", url, null, null));
    }

    /** A course on one line only: line two, asked for in 标清 or 无老师, keeps the video on line one. */
    @Test
    public void lineTwoOfACourseWithoutABackupLineKeepsPlayingOnLineOne() {
        // A fourth account, whose course has a single line.
        CourseDetialActivity detail = openCourse("zhaoliu", "666666", "消防安全常识").get();
        VideoView video = play(detail, 600000);
        for (int clarity : new int[]{R.id.video_tv_biaoqing, R.id.tv_no_teacher}) {
            detail.findViewById(R.id.liuchang).performClick();
            latestPopup().findViewById(clarity).performClick();
            String url = shadowOf(video).getVideoPath();
            assertTrue(url, url.startsWith("http://cdn.school.example/kc/104/10401_"));
            detail.findViewById(R.id.liuchang).performClick();
            latestPopup().findViewById(R.id.tv_line2).performClick();
            assertEquals("本线路暂无备用线路！", ShadowToast.getTextOfLatestToast());
            assertEquals(url, shadowOf(video).getVideoPath());
            assertEquals(1, prefs("vedio_sp_name").getInt("vedio_play_line", 0));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Starts the app (the config brings the CDN keys) and logs in; returns the MainActivity intent. */
    private static Intent startAppAndLogIn(String user, String password) {
        // setup runs create, start and resume; the splash then fetches the config, and polling for
        // ws_key waits for it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return prefs("config").contains("ws_key");
            }
        });
        // the guide that the first start opens is passed over
        while (shadowOf(splash).getNextStartedActivity() != null) {
            // Empties the splash's queue of started intents, so later checks only see new ones.
            continue;
        }
        return loginThroughApp(user, password);
    }

    /** Starts the app, logs in and opens the course tab. */
    private CourseActivity openCourseTab(String user, String password) {
        return courseTab(startAppAndLogIn(user, password));
    }

    /** Taps the course button of the bottom bar and starts the tab's screen. */
    private CourseActivity courseTab(Intent mainIntent) {
        MainActivity main = (MainActivity) launch(mainIntent).get();
        // The bottom bar's course button must select the tab tagged class.
        main.findViewById(R.id.radio_pic).performClick();
        TabHost tabs = main.getTabHost();
        assertEquals("class", tabs.getCurrentTabTag());
        // Robolectric's TabHost keeps the tab's intent instead of starting it: start it as the tab would
        Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(tabs).getCurrentTabSpec()))
                .getContentAsIntent();
        // The started tab screen is kept in the fields for later refreshes.
        courseTabScreen = launch(content);
        courseTab = courseTabScreen.get();
        return courseTab;
    }

    /** Opens the course tab and the course with the title through its picture. */
    private ActivityController<CourseDetialActivity> openCourse(String user, String password, String title) {
        return open(openCourseTab(user, password), title);
    }

    /** Opens the course with the title through its picture in the course tab. */
    private static ActivityController<CourseDetialActivity> open(CourseActivity course, String title) {
        // The picture opens the course, while the row's button may start the exam instead.
        row(list(course, 0), title).findViewById(R.id.iv_class_pic).performClick();
        return launch(shadowOf(course).getNextStartedActivity());
    }

    /** The player gets the stream ready (of the length) and plays; the app's delayed seek has run. */
    private static VideoView play(CourseDetialActivity detail, int duration) {
        VideoView video = (VideoView) detail.findViewById(R.id.videoview);
        shadowOf(video).setDuration(duration);
        // onPrepared is fired by hand after the duration is set, so the app reads that length.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return video;
    }

    /** The content of the popup window shown last. */
    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the back arrow; the screen finishes (pause, stop, destroy). */
    private static void leave(ActivityController<CourseDetialActivity> detail) {
        detail.get().findViewById(R.id.back).performClick();
        // Back must finish the screen; the controller then drives the remaining lifecycle calls
        // itself.
        assertTrue(detail.get().isFinishing());
        detail.pause().stop().destroy();
    }

    private static int count(List<String> log, String path) {
        // Counts every log line that contains the path, so repeated requests each count.
        int n = 0;
        for (String line : log) {
            if (line.contains(path)) {
                n++;
            }
        }
        return n;
    }

    /** Sends a request through the proxy, as the app's clients do; returns the status and copies the body. */
    private int http(String method, String url, String cookie, ByteArrayOutputStream body) throws Exception {
        // Goes through the server's port as an HTTP proxy, so hosts such as cdn.school.example
        // need no DNS.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(
                new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
        c.setRequestMethod(method);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        int code = c.getResponseCode();
        // For statuses of 400 and up the body is on the error stream, which may be null; the loop
        // checks for that.
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        byte[] buffer = new byte[8192];
        // Reads to the end of the stream, and a null body just discards the bytes.
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            if (body != null) {
                body.write(buffer, 0, n);
            }
        }
        c.disconnect();
        return code;
    }

    /** Hands in an answer sheet for the paper (E14) as the exam screen does: every answer right, or none given. */
    private void handIn(String paperUrl, boolean right) throws Exception {
        // The login cookie is the saved before_code, sent as JXJYSSO.
        String cookie = "JXJYSSO=" + prefs("LOGIN").getString("before_code", null);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        assertEquals(200, http("GET", paperUrl, cookie, body));
        // The paper's reply holds its questions with their right answers under
        // Content.questionList.
        JsonObject paper = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject().getAsJsonObject("Content");
        JsonArray items = new JsonArray();
        for (JsonElement e : paper.getAsJsonArray("questionList")) {
            JsonObject item = new JsonObject();
            item.addProperty("qi", e.getAsJsonObject().get("questionId").getAsString());
            item.addProperty("qti", e.getAsJsonObject().get("questionTypeId").getAsString());
            // A wrong sheet sends the literal string null as each answer.
            item.addProperty("as", right ? e.getAsJsonObject().get("answer").getAsString() : "null");
            items.add(item);
        }
        JsonObject sheet = new JsonObject();
        sheet.addProperty("examId", paper.getAsJsonObject("examInfo").get("examId").getAsString());
        sheet.addProperty("contentId", paper.getAsJsonObject("examInfo").get("contentId").getAsString());
        sheet.addProperty("examPaperId", paper.getAsJsonObject("examPaperInfo").get("id").getAsString());
        sheet.add("answerSheetItems", items);
        // The sheet is sent as URL-encoded JSON in the item query parameter of a POST.
        assertEquals(200, http("POST", "http://exam.school.example/Portal/sys/exam-jiao?item="
                + URLEncoder.encode(sheet.toString(), "UTF-8"), cookie, null));
    }

    /** The intent opens the course's detail screen with the course and its progress. */
    private static void assertOpens(Intent detail, String cid) {
        assertEquals(CourseDetialActivity.class.getName(), detail.getComponent().getClassName());
        // The course and its progress must carry the same cid, e.g. 101|101.
        assertEquals(cid + "|" + cid, ((CourseBean.CourseListBean) detail.getSerializableExtra("course_url")).getCid()
                + "|" + progressOf(detail).getCid());
    }

    private static CourseProgressBean.CourseProgressItemBean progressOf(Intent detail) {
        return (CourseProgressBean.CourseProgressItemBean) detail.getSerializableExtra("course_chapter_detial");
    }

    /** The view of the pager's page at a position (its fragment must exist). */
    private static View page(FragmentActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    private static ListView list(FragmentActivity activity, int position) {
        // Every page uses the same list id, so the position picks the page.
        return (ListView) page(activity, position).findViewById(R.id.lv_my_course);
    }

    /** Taps the pager tab at a position. */
    private static void selectTab(FragmentActivity activity, int position) {
        ((ViewGroup) activity.findViewById(R.id.tab)).getChildAt(position).performClick();
        // Idling runs the page switch and any work it posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a list that shows the text, once the list has its data and is laid out; null if none does. */
    private static View row(final ListView list, final String text) {
        final View[] found = new View[1];
        // The spinner is looked up next to the list on the page and may be absent.
        final View spinner = ((View) list.getParent()).findViewById(R.id.loading_progress);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                if (spinner != null && spinner.getVisibility() == View.VISIBLE) {
                    return false;
                }
                if (list.getVisibility() != View.VISIBLE) {
                    // A hidden list, as on an error or empty tip, ends the wait with no row.
                    return true;
                }
                // Waits for the adapter and a finished layout, so the row views exist.
                if (list.getAdapter() == null || list.isLayoutRequested()) {
                    return false;
                }
                // Only laid-out children are searched, so a row scrolled off screen is not found;
                // a later match replaces an earlier one.
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (shows(list.getChildAt(i), text)) {
                        found[0] = list.getChildAt(i);
                    }
                }
                return true;
            }
        });
        return found[0];
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            // The whole text must match, not just a part of it.
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps a row of a list. */
    private static void tap(ListView list, View row) {
        // The position counts header rows, as performItemClick expects.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Drags the list down from its top and lets go, as a person pulls to refresh. */
    private static void pullToRefresh(ListView list) {
        // Every event shares one timestamp; only Y changes.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Forty moves of 20px take Y from 100 to 900, an 800px drag that opens the header by about
        // 444px after the 1.8 damping.
        for (int y = 120; y <= 900; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
    }
}
