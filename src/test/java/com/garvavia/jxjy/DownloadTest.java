/*
 * Drives the app's lesson download and offline playback screens under Robolectric against the stub
 * school server, checking both what the screens show and the download records that DownDao stores.
 * Each test logs in through helpers of ServerTestBase and opens screens by launching the Intents
 * that earlier screens started. It taps list rows through row and tap, then polls with waitFor
 * until records reach a state: 5 complete, 4 failed, 3 paused and 2 running, as the assertions use
 * them. setUp routes HTTP through a LessonGate on a free loopback port, which relays to the server
 * and can hold a lesson answer after some body bytes or cut it, so the states in between stay
 * observable. tearDown cancels every record through the DownloadManage singleton, which lives
 * across tests.
 */
package com.garvavia.jxjy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvavia.jxjy.activity.CourseActivity;
import com.garvavia.jxjy.activity.CourseDownDetailActivity;
import com.garvavia.jxjy.activity.DownActivity;
import com.garvavia.jxjy.activity.PlayLocationVedioActivity;
import com.garvavia.jxjy.activity.PlayLocationVedioActivity_v;
import com.garvavia.jxjy.activity.ProfileActivity;
import com.garvavia.jxjy.bean.VedioDownloadInfo;
import com.garvavia.jxjy.dao.DownDao;
import com.garvavia.jxjy.manager.DownloadManage;
import com.garvavia.jxjy.swipe.SwipeMenuLayout;
import com.garvavia.jxjy.utils.VideoRandomFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import stubserver.SchoolServer;

/**
 * J12 (choose lessons of a course and download them) and J13 (manage downloads, play them offline),
 * through the app's screens against stubs/server. Lesson files pass a relay (LessonGate) that can hold
 * or cut them, so running, paused and failed downloads can be seen.
 */
@Config(qualifiers = "w360dp-h800dp")
public class DownloadTest extends ServerTestBase {

    /**
     * Course title exactly as it appears in the lists; rowWith and the downloads screen's course
     * row match on this text.
     */
    private static final String COURSE = "职业道德与法律法规";
    /** Download records are "<lesson cid>_<hash of the login name>". */
    private static final String MINE = "_" + USER.hashCode();
    /**
     * Lesson cids of 1.1, 1.2 and 2.1. In the 下载 tab list of COURSE they sit at rows 1, 2 and 4,
     * with headers at rows 0 and 3, which is why the taps use those positions.
     */
    private static final String LESSON_1 = "10101", LESSON_2 = "10102", LESSON_3 = "10111";

    /**
     * A new gate is made in setUp and closed in tearDown, so a hold or cut never carries over into
     * the next test.
     */
    private LessonGate gate;
    /** The course screen last opened. */
    private ActivityController<Activity> courseScreen;

    @Before
    public void setUp() throws IOException {
        // The gate listens on its own loopback port and, for each connection from the app, opens
        // one connection to the stub server.
        gate = new LessonGate(server.port());
        // Points the JVM HTTP proxy port at the gate, so the app's requests, lesson files
        // included, pass through it.
        System.setProperty("http.proxyPort", String.valueOf(gate.port()));
        // the phone has an SD card with 100 MB free, and the person lets the app use it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted up front, so no permission prompt stops the download path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric counts StatFs in 4096-byte blocks: 51200 blocks are 200 MB in all, and 25600
        // free and available blocks are 100 MB, the figure the downloads screen shows as
        // 剩余100MB可用.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 51200, 25600, 25600);
    }

    @After
    public void tearDown() {
        // close() releases any hold first, so relay threads blocked on the latch can end before
        // their sockets close.
        gate.close();
        // DownloadManage outlives the test: forget this test's downloads
        for (VedioDownloadInfo info : dao().getInfosAsState(6)) {
            // getInfosAsState(6) serves throughout as every stored record, complete and failed
            // alike. Cancelling each one keeps the singleton from carrying tasks into the next
            // test.
            DownloadManage.getInstance().cancelSingle(info);
        }
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    public void courseDownloadTabDownloadsTheChosenLessonsAndOpensTheOfflinePlayer() throws Exception {
        Activity course = openCourse(USER, PASSWORD, COURSE);
        // Five rows: two headers and three lessons. A confirm with nothing chosen only toasts.
        ListView lessons = openDownloadTab(course, 5);
        course.findViewById(R.id.tv_sure_down).performClick();
        assertEquals("请选择下载章节！", ShadowToast.getTextOfLatestToast());

        // 1.1 and 1.2 chosen, 1.2 unchosen, 2.1 chosen
        tap(lessons, 1);
        // A second tap on the same row unchooses it, so only rows 1 and 4 are sent.
        tap(lessons, 2);
        tap(lessons, 2);
        tap(lessons, 4);
        course.findViewById(R.id.tv_sure_down).performClick();
        // Both chosen lessons must reach state 5, while the unchosen 1.2 gets no record at all.
        waitForState(5, LESSON_1, LESSON_3);
        assertNull(dao().getInfos(LESSON_2 + MINE));
        assertStoredCoded(LESSON_1);
        assertStoredCoded(LESSON_3);
        waitFor(() -> text(row(lessons, 1)).contains("缓存完成"));
        // A lesson with no record shows only its title and duration, with no status text after
        // them.
        assertEquals("1.2 职业道德规范|15:00|", text(row(lessons, 2)));
        assertTrue(text(row(lessons, 4)).contains("缓存完成"));

        // A tap on a finished lesson opens the local player instead of toggling the choice, and
        // the Intent carries the record under vedio_location.
        tap(lessons, 1);
        Intent play = shadowOf(course).getNextStartedActivity();
        assertEquals(PlayLocationVedioActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(record(LESSON_1).getSavepath(), ((VedioDownloadInfo) play.getSerializableExtra("vedio_location")).getSavepath());
    }

    /** Recreated (e.g. after the system let the app go), the course screen's 下载 tab lists and downloads the lessons again. */
    @Test
    public void recreatedCourseScreenStillDownloadsTheChosenLessons() throws Exception {
        openCourse(USER, PASSWORD, COURSE);
        // recreate() destroys and rebuilds the activity, so the tab and its download path must
        // work from the new instance, not the one openCourse returned.
        Activity course = courseScreen.recreate().get();
        ListView lessons = openDownloadTab(course, 5);
        tap(lessons, 1);
        course.findViewById(R.id.tv_sure_down).performClick();
        waitForState(5, LESSON_1);
    }

    @Test
    public void offlineCourseScreenSelectsAllDownloadsAndSwipeDeletes() throws Exception {
        // true logs the user in first. Here the offline course screen is reached from 离线视频 rather
        // than from the course screen.
        ActivityController<DownActivity> downloads = openDownloads(true);
        CourseDownDetailActivity offline = openOfflineCourse(downloads);
        ListView lessons = (ListView) offline.findViewById(R.id.lv_my_course);
        // the select-all row twice: all, then none
        offline.findViewById(R.id.ll_all_down).performClick();
        offline.findViewById(R.id.ll_all_down).performClick();
        // After all and then none, nothing is chosen, so the confirm only toasts.
        offline.findViewById(R.id.tv_sure_down).performClick();
        assertEquals("请选择下载章节！", ShadowToast.getTextOfLatestToast());

        // its box
        offline.findViewById(R.id.iv_no_chose).performClick();
        offline.findViewById(R.id.tv_sure_down).performClick();
        // The box chooses all three lessons, so each gets a complete record.
        waitForState(5, LESSON_1, LESSON_2, LESSON_3);
        assertStoredCoded(LESSON_2);
        waitFor(() -> text(row(lessons, 2)).contains("缓存完成"));

        tap(lessons, 2);
        Intent play = shadowOf(offline).getNextStartedActivity();
        // This screen opens the other player class and passes course cid 101, the course title and
        // the lesson title along with the record.
        assertEquals(PlayLocationVedioActivity_v.class.getName(), play.getComponent().getClassName());
        assertEquals("101", play.getStringExtra("courseCid"));
        assertEquals(COURSE, play.getStringExtra("courseTitle"));
        assertEquals("1.2 职业道德规范", play.getStringExtra("nodeTitle"));
        assertEquals(LESSON_2 + MINE, ((VedioDownloadInfo) play.getSerializableExtra("vedio_location")).getId());

        // The path is read before deleting, since the record holding it is gone afterwards.
        File file = new File(record(LESSON_2).getSavepath());
        // Deleting removes both the record and the file, yet the row stays listed with its
        // duration.
        swipeDelete(lessons, 2);
        assertNull(dao().getInfos(LESSON_2 + MINE));
        assertFalse(file.exists());
        assertTrue(text(row(lessons, 2)).contains("15:00"));
        // A second delete on a lesson without a record only toasts.
        swipeDelete(lessons, 2);
        assertEquals("您还没有选择下载此视频！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsScreenShowsProgressPausesResumesAndMovesFinishedDownloadsOver() throws Exception {
        ActivityController<DownActivity> downloads = openDownloads(true);
        DownActivity screen = downloads.get();
        ListView courses = courses(screen);
        // With nothing downloaded, the course row counts 3章 and 0节, and storage shows 0 MB used
        // against the 100 MB set in setUp.
        assertEquals(COURSE + "|共|3章|已下载|0节|", text(row(courses, 0)));
        assertEquals("已经占用内存0MB,剩余100MB可用", ((TextView) screen.findViewById(R.id.tv_sd_state)).getText().toString());

        // 1.1 and 1.2 stop after 16 KiB
        gate.hold(16384);
        CourseDownDetailActivity offline = openOfflineCourse(downloads);
        ListView lessons = (ListView) offline.findViewById(R.id.lv_my_course);
        tap(lessons, 1);
        tap(lessons, 2);
        offline.findViewById(R.id.tv_sure_down).performClick();
        // held() reads 16384 only once both the position the manager counted and the file on disk
        // have reached the gate's limit, so both downloads are truly stalled there.
        waitFor(() -> held(LESSON_1) == 16384 && held(LESSON_2) == 16384);
        // The downloads screen comes forward again through restart().resume().
        backTo(downloads, offline);

        // Tab 1 is the running list, with one row per held download.
        ListView running = openRunningTab(screen, 2);
        // Tapping the first running row pauses 1.1.
        tap(running, 0);
        long total = SchoolServer.lessonBytes("/kc/101/10101_sd.mp4").length;
        // 16384 / 1048576 = 0.015625, shown as 0.02M. The total size is formatted the same way,
        // with two decimals.
        assertEquals("1.1 职业道德的内涵|暂停|0.02M/" + new DecimalFormat("0.00").format(total / 1048576f) + "M|", text(row(running, 0)));
        // Progress is the whole-number percent of the full file, truncated, so 16384*100/total.
        assertEquals((int) (16384 * 100 / total), ((ProgressBar) row(running, 0).findViewById(R.id.pb_down_progress)).getProgress());

        // 1.2 goes on to the end; 1.1 goes on when tapped again
        gate.release();
        // When 1.2 completes, it leaves the running list, a toast announces it, and the course row
        // counts 1节, while 1.1 stays paused at state 3.
        waitForState(5, LESSON_2);
        waitFor(() -> running.getChildCount() == 1 && "有视频下完啦！".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> text(row(courses, 0)).endsWith("1节|"));
        assertEquals(3, dao().getInfos(LESSON_1 + MINE).getDownState());

        // Row 0 is 1.1 again, and tapping it resumes it to the end, which makes the course row
        // count 2节.
        tap(running, 0);
        waitForState(5, LESSON_1);
        assertStoredCoded(LESSON_1);
        waitFor(() -> running.getChildCount() == 0 && text(row(courses, 0)).endsWith("2节|"));
        // Ends the downloads screen's lifecycle inside the test.
        downloads.pause().stop().destroy();
    }

    @Test
    public void offlinePlayersDecodeTheFileWhilePlayingAndReportADeletedFile() throws Exception {
        Activity course = openCourse(USER, PASSWORD, COURSE);
        ListView tabLessons = openDownloadTab(course, 5);
        tap(tabLessons, 2);
        tap(tabLessons, 4);
        course.findViewById(R.id.tv_sure_down).performClick();
        waitForState(5, LESSON_2, LESSON_3);
        waitFor(() -> text(row(tabLessons, 4)).contains("缓存完成"));
        // Opens the 下载 tab's player for 2.1.
        tap(tabLessons, 4);
        File file = new File(record(LESSON_3).getSavepath());
        // The server's plain bytes of 2.1, compared with the file while it plays.
        byte[] plain = SchoolServer.lessonBytes("/kc/101/10111_sd.mp4");

        // the player of the 下载 tab
        ActivityController<Activity> player = launch(shadowOf(course).getNextStartedActivity());
        // While the player is open, the file on disk holds the decoded bytes, so it equals the
        // server's file exactly.
        assertArrayEquals(plain, Files.readAllBytes(file.toPath()));
        android.widget.VideoView tabVideo = (android.widget.VideoView) player.get().findViewById(R.id.videoview);
        assertEquals(file.getPath(), shadowOf(tabVideo).getVideoPath());
        // it opens in landscape: the screen's long side by its short side, the video inside it
        shadowOf(Looper.getMainLooper()).idle();
        View container = player.get().findViewById(R.id.relativemain);
        DisplayMetrics screen = player.get().getResources().getDisplayMetrics();
        // Landscape swaps the sides: the container's width is the display's height, and its height
        // is the display's width.
        assertEquals(screen.heightPixels + "x" + screen.widthPixels,
                container.getLayoutParams().width + "x" + container.getLayoutParams().height);
        // If the video does not fit, the failure message shows its actual size.
        assertTrue(tabVideo.getWidth() + "x" + tabVideo.getHeight(), tabVideo.getWidth() > 0
                && tabVideo.getWidth() <= container.getWidth() && tabVideo.getHeight() <= container.getHeight());
        // a lesson of 8:08, played up to 1:09
        shadowOf(tabVideo).setDuration(488000);
        // Fires the prepared callback by hand, so the player reads the 488000 ms duration set just
        // above.
        shadowOf(tabVideo).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        tabVideo.seekTo(69000);
        TextView played = (TextView) player.get().findViewById(R.id.play_time);
        // The time label is updated on the main looper, so waitFor polls until it shows the seek
        // position of 69000 ms.
        waitFor(() -> "00:01:09".equals(played.getText().toString()));
        assertEquals("00:08:08", ((TextView) player.get().findViewById(R.id.total_time)).getText().toString());
        // Pausing finishes the player and codes the file again, as assertStoredCoded then checks.
        player.pause();
        assertTrue(player.get().isFinishing());
        assertStoredCoded(LESSON_3);
        // closed, its clock posts nothing more
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1500);
        // After a real-time wait, the main looper must still report idle, so no repeated update
        // was left posted.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        // false, because the user is still logged in from openCourse.
        CourseDownDetailActivity offline = openOfflineCourse(openDownloads(false));
        ListView lessons = (ListView) offline.findViewById(R.id.lv_my_course);
        // the player of the offline course screen
        tap(lessons, 4);
        // Row 4 is 2.1, the same file, now opened through the offline course screen's player.
        player = launch(shadowOf(offline).getNextStartedActivity());
        assertArrayEquals(plain, Files.readAllBytes(file.toPath()));
        android.widget.VideoView video = (android.widget.VideoView) player.get().findViewById(R.id.videoview);
        assertEquals(file.getPath(), shadowOf(video).getVideoPath());
        shadowOf(video).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the video is prepared, the loading bar is hidden.
        assertEquals(View.GONE, player.get().findViewById(R.id.proglinelinerop).getVisibility());
        player.pause();
        assertTrue(player.get().isFinishing());
        assertStoredCoded(LESSON_3);

        // 1.2, never played, was deleted from the card
        File deleted = new File(record(LESSON_2).getSavepath());
        // Only the file goes, and the record of 1.2 stays.
        assertTrue(deleted.delete());
        tap(lessons, 2);
        player = launch(shadowOf(offline).getNextStartedActivity());
        // With the file gone, the player toasts and sets no video path, and it creates no file in
        // its place.
        assertEquals("您下载的文件可能已经被你误删了，请重新下载！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((android.widget.VideoView) player.get().findViewById(R.id.videoview)).getVideoPath());
        assertFalse(deleted.exists());
    }

    // ---------------------------------------------------------------- the rules

    @Test
    public void recordedLessonsAreNotChosenAgainAndUnfinishedOnesOnlyToast() throws Exception {
        Activity course = openCourse(USER, PASSWORD, COURSE);
        ListView lessons = openDownloadTab(course, 5);
        tap(lessons, 1);
        course.findViewById(R.id.tv_sure_down).performClick();
        waitForState(5, LESSON_1);
        // confirm again: 1.1 is neither saved nor queued a second time
        course.findViewById(R.id.tv_sure_down).performClick();
        assertEquals("请选择下载章节！", ShadowToast.getTextOfLatestToast());
        // Only the one record from the first confirm exists.
        assertEquals(1, dao().getInfosAsState(6).size());

        // a failed download keeps its record (state 4): "下载队列中"
        gate.cut(true);
        // select all: only the lessons without a record
        course.findViewById(R.id.ll_course_detial_down).performClick();
        course.findViewById(R.id.tv_sure_down).performClick();
        // With lesson files cut, both new downloads fail to state 4 but keep their records, three
        // records in all with 1.1.
        waitForState(4, LESSON_2, LESSON_3);
        assertEquals(3, dao().getInfosAsState(6).size());
        waitFor(() -> text(row(lessons, 2)).contains("下载队列中"));
        // A row that already has a record is not chosen again; a toast appears instead.
        tap(lessons, 2);
        assertEquals("已在下载列表中了!", ShadowToast.getTextOfLatestToast());
        course.findViewById(R.id.tv_sure_down).performClick();
        assertEquals("请选择下载章节！", ShadowToast.getTextOfLatestToast());
        // Nothing was chosen, so the confirm toasts and the record count stays at 3.
        assertEquals(3, dao().getInfosAsState(6).size());

        // the offline course screen reads the same records
        CourseDownDetailActivity offline = openOfflineCourse(openDownloads(false));
        ListView offlineLessons = (ListView) offline.findViewById(R.id.lv_my_course);
        // Row 1 is the complete 1.1 and row 4 the failed 2.1, read from the same records.
        assertTrue(text(row(offlineLessons, 1)).contains("缓存完成"));
        assertTrue(text(row(offlineLessons, 4)).contains("下载队列中"));
        tap(offlineLessons, 4);
        // Tapping an unfinished lesson here toasts instead of opening a player.
        assertEquals("视频正在下载！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseAllStartAllAndDeleteAllActOnTheUsersOwnDownloadsOnly() throws Exception {
        // the user's downloads of 1.1 and 2.1 fail, then are paused
        gate.cut(true);
        ActivityController<DownActivity> downloads = openDownloads(true);
        CourseDownDetailActivity offline = openOfflineCourse(downloads);
        ListView lessons = (ListView) offline.findViewById(R.id.lv_my_course);
        tap(lessons, 1);
        tap(lessons, 4);
        offline.findViewById(R.id.tv_sure_down).performClick();
        // Both downloads fail under the cut, and the running tab then shows them with 出错了！.
        waitForState(4, LESSON_1, LESSON_3);
        backTo(downloads, offline);
        ListView running = openRunningTab(downloads.get(), 2);
        assertTrue(text(row(running, 0)).contains("出错了！"));
        // Pause all moves both failed downloads to state 3.
        downloads.get().findViewById(R.id.tv_all_pause).performClick();
        waitForState(3, LESSON_1, LESSON_3);
        assertTrue(text(row(running, 1)).contains("暂停"));
        downloads.pause().stop().destroy();

        // another person uses the phone: none of it is theirs
        loginThroughApp("lisi", "654321");
        ActivityController<DownActivity> others = openDownloads(false);
        ListView othersRunning = openRunningTab(others.get(), 0);
        others.get().findViewById(R.id.tv_all_pause).performClick();
        // The list stays empty after the first pause-all click.
        assertEquals(0, othersRunning.getAdapter().getCount());
        others.get().findViewById(R.id.tv_all_pause).performClick();
        others.get().findViewById(R.id.tv_all_del).performClick();
        // Two pause-all clicks and a delete-all from this account leave the first user's records
        // in state 3.
        waitForState(3, LESSON_1, LESSON_3);
        others.pause().stop().destroy();

        // the user again: pause all (they are), start all, delete all
        loginThroughApp(USER, PASSWORD);
        gate.cut(false);
        // With the cut off and hold(0), new lesson answers pass their head but no body byte, so
        // restarted downloads stay at 0%.
        gate.hold(0);
        ActivityController<DownActivity> mine = openDownloads(false);
        ListView myRunning = openRunningTab(mine.get(), 2);
        mine.get().findViewById(R.id.tv_all_pause).performClick();
        mine.get().findViewById(R.id.tv_all_pause).performClick();
        // Because hold(0) lets no body byte pass, both rows must show 0% after the second click.
        waitFor(() -> text(row(myRunning, 0)).contains("0%") && text(row(myRunning, 1)).contains("0%"));
        // Delete all empties both the list and the stored records.
        mine.get().findViewById(R.id.tv_all_del).performClick();
        assertEquals(0, myRunning.getAdapter().getCount());
        assertTrue(dao().getInfosAsState(6).isEmpty());
        mine.pause().stop().destroy();
    }

    @Test
    public void aTapOrSwipeOnARowWhoseDownloadHasJustFinishedLeavesTheOtherRowsAlone() throws Exception {
        // 1.1, 1.2 and 2.1 stop after 16 KiB; 1.2 and 2.1 are paused
        gate.hold(16384);
        ActivityController<DownActivity> downloads = openDownloads(true);
        CourseDownDetailActivity offline = openOfflineCourse(downloads);
        ListView lessons = (ListView) offline.findViewById(R.id.lv_my_course);
        tap(lessons, 1);
        tap(lessons, 2);
        tap(lessons, 4);
        offline.findViewById(R.id.tv_sure_down).performClick();
        // All three downloads stall at 16384 bytes.
        waitFor(() -> held(LESSON_1) == 16384 && held(LESSON_2) == 16384 && held(LESSON_3) == 16384);
        backTo(downloads, offline);
        // Three running rows, one per stalled download.
        ListView running = openRunningTab(downloads.get(), 3);
        tap(running, 1);
        tap(running, 2);
        // Rows 1 and 2 are 1.2 and 2.1, and tapping them pauses both.
        waitForState(3, LESSON_2, LESSON_3);

        // 1.1 finishes, and its row is tapped before the list shows that: 1.2 stays paused
        gate.release();
        // Polls the database only, so the running list still shows the finished 1.1 at row 0.
        waitUnheard(LESSON_1);
        // performItemClick is used instead of tap(), because tap would idle the looper and let the
        // list catch up first.
        running.performItemClick(running.getChildAt(0), 0, 0);
        // The tap on the finished row must not resume the paused 1.2.
        assertEquals(3, record(LESSON_2).getDownState());
        // Then the list drops the finished row, leaving 1.2 and 2.1.
        waitFor(() -> running.getChildCount() == 2);

        // 1.2 goes on to the end, and its row is swiped away before the list shows that: 2.1 stays
        running.performItemClick(running.getChildAt(0), 0, 0);
        // Row 0 is now 1.2; the tap resumed it, and with the gate released it completes, again
        // without the list hearing of it.
        waitUnheard(LESSON_2);
        ((SwipeMenuLayout) running.getChildAt(0)).getMenuView().getChildAt(0).performClick();
        // The delete on the outdated row must leave 2.1 paused, with its file still in place.
        assertEquals(3, record(LESSON_3).getDownState());
        assertTrue(new File(record(LESSON_3).getSavepath()).exists());
        downloads.pause().stop().destroy();
    }

    @Test
    public void aLessonWithoutADownloadableVideoIsNeverQueued() throws Exception {
        // wangwu's course has a single lesson, whose video is still being recorded
        Activity course = openCourse("wangwu", "888888", "政策法规解读");
        // Two rows: one header and the single lesson.
        ListView lessons = openDownloadTab(course, 2);
        course.findViewById(R.id.ll_course_detial_down).performClick();
        course.findViewById(R.id.tv_sure_down).performClick();
        course.findViewById(R.id.ll_course_detial_down).performClick();
        tap(lessons, 1);
        course.findViewById(R.id.tv_sure_down).performClick();
        // Select all, confirm, select all again to clear, then the lesson by hand and confirm:
        // none of these stores a record.
        assertTrue(dao().getInfosAsState(6).isEmpty());

        // the offline course screen: the lesson picked, then select all
        CourseDownDetailActivity offline = openOfflineCourse(openDownloads(false));
        tap((ListView) offline.findViewById(R.id.lv_my_course), 1);
        offline.findViewById(R.id.tv_sure_down).performClick();
        offline.findViewById(R.id.iv_no_chose).performClick();
        offline.findViewById(R.id.tv_sure_down).performClick();
        // Both the picked lesson and the box lead only to the nothing-chosen toast.
        assertEquals("请选择下载章节！", ShadowToast.getTextOfLatestToast());
        assertTrue(dao().getInfosAsState(6).isEmpty());
    }

    @Test
    public void aDownloadCodedAndDecodedAgainGetsBackEveryByteValue() throws IOException {
        // first four bytes 0..3, 4..7, ..., 252..255, coded as DownloadManage does and decoded as the players do
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lesson.mp4");
        // 64 rounds of four consecutive values put every byte value from 0 to 255 once into the
        // four coded bytes.
        for (int first = 0; first < 256; first += 4) {
            // The trailing 'm' lies past the four coded bytes and must also come back unchanged.
            byte[] plain = {(byte) first, (byte) (first + 1), (byte) (first + 2), (byte) (first + 3), 'm'};
            Files.write(file.toPath(), plain);
            VideoRandomFile video = new VideoRandomFile(file.getPath());
            video.openFile();
            // coding and Recoding each run between openFile and closeFile, so reopening lets the
            // decode read what the code wrote.
            video.coding();
            video.closeFile();
            video.openFile();
            video.Recoding();
            video.closeFile();
            assertArrayEquals(plain, Files.readAllBytes(file.toPath()));
        }
    }

    // ---------------------------------------------------------------- screens

    /** Logs in and opens the course from 我的课程 (the screen of MainActivity's Class tab) by its picture. */
    private Activity openCourse(String user, String password, String title) {
        // Logs in through the app, so the screens that follow belong to this user.
        loginThroughApp(user, password);
        Activity courses = launch(new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class)).get();
        ListView list = (ListView) courses.findViewById(R.id.lv_my_course);
        // The course list loads from the server, so this waits until a row containing the title
        // appears.
        waitFor(() -> rowWith(list, title) != null);
        rowWith(list, title).findViewById(R.id.iv_class_pic).performClick();
        // Kept in courseScreen so that a test can recreate it.
        courseScreen = launch(shadowOf(courses).getNextStartedActivity());
        return courseScreen.get();
    }

    /** The course screen's 下载 tab: its list of header and lesson rows (of COURSE: header, 1.1, 1.2, header, 2.1). */
    private static ListView openDownloadTab(Activity course, int rows) {
        ((ViewGroup) course.findViewById(R.id.tab)).getChildAt(2).performClick();
        // A one-element array lets the lambda hand the found list out.
        ListView[] list = new ListView[1];
        // The list is looked up again on each poll, since only the shown page counts and it may be
        // built after the click. The wait lasts until the exact row count is reached.
        waitFor(() -> (list[0] = shownList(course.getWindow().getDecorView())) != null && list[0].getChildCount() == rows);
        return list[0];
    }

    /** 离线视频 from the profile screen (MainActivity's Myinfo tab), once it has asked for the course list. */
    private ActivityController<DownActivity> openDownloads(boolean login) {
        // Tests that already logged in pass false, keeping the current account.
        if (login) {
            loginThroughApp(USER, PASSWORD);
        }
        Activity profile = launch(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)).get();
        profile.findViewById(R.id.ll_vedio_down).performClick();
        // Counted before the launch, so the request this screen makes is the one that raises the
        // count.
        long asked = courseListRequests();
        ActivityController<DownActivity> downloads = launch(shadowOf(profile).getNextStartedActivity());
        waitFor(() -> courseListRequests() > asked);
        return downloads;
    }

    private long courseListRequests() {
        // Counts logged server requests whose text contains /member/user/, taken as the downloads
        // screen's request for the course list.
        return server.requestLog().stream().filter(r -> r.contains("/member/user/")).count();
    }

    /** 课程列表 of the downloads screen, once the user's courses are shown. */
    private static ListView courses(DownActivity screen) {
        ListView courses = (ListView) screen.findViewById(R.id.ll_listview);
        // Waits for at least one laid-out course row.
        waitFor(() -> courses.getChildCount() > 0);
        return courses;
    }

    /** Taps the first course in 课程列表: the offline course screen comes up over the downloads screen. */
    private static CourseDownDetailActivity openOfflineCourse(ActivityController<DownActivity> downloads) {
        tap(courses(downloads.get()), 0);
        Intent intent = shadowOf(downloads.get()).getNextStartedActivity();
        // pause().stop() puts the downloads screen behind the new one; backTo later resumes it.
        downloads.pause().stop();
        CourseDownDetailActivity offline = (CourseDownDetailActivity) launch(intent).get();
        ListView lessons = (ListView) offline.findViewById(R.id.lv_my_course);
        // Waits until the offline course screen has laid out lesson rows.
        waitFor(() -> lessons.getChildCount() > 0);
        return offline;
    }

    /** The back button of the offline course screen, then the downloads screen is on top again. */
    private static void backTo(ActivityController<DownActivity> downloads, CourseDownDetailActivity offline) {
        offline.findViewById(R.id.ll_title_back).performClick();
        // The back button must finish the offline screen before the downloads screen resumes.
        assertTrue(offline.isFinishing());
        downloads.restart().resume();
    }

    private static ListView openRunningTab(DownActivity screen, int rows) {
        ((ViewGroup) screen.findViewById(R.id.tab)).getChildAt(1).performClick();
        ListView running = (ListView) screen.findViewById(R.id.lv_down_list);
        // Tab 1 is the running list; this waits for its adapter and the exact row count.
        waitFor(() -> running.getAdapter() != null && running.getChildCount() == rows);
        return running;
    }

    // ---------------------------------------------------------------- lists

    private static View row(ListView list, int position) {
        // Idles the main looper first, so posted list updates are laid out before the child is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Children are indexed from the first visible position, so the adapter position is
        // shifted; a row outside the laid-out range gives null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Swipe rows wrap their content, and unwrapping keeps the menu's texts out of text().
        return row instanceof SwipeMenuLayout ? ((SwipeMenuLayout) row).getContentView() : row;
    }

    private static void tap(ListView list, int position) {
        // Passes the adapter's id, so listeners see the same id as for a real tap.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        // Runs what the click posted before the test reads the screen again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes the row open and taps its delete item. */
    private static void swipeDelete(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // The row must be a SwipeMenuLayout, or the cast fails.
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(position - list.getFirstVisiblePosition());
        // The menu's first child is clicked directly, with no swipe gesture played.
        row.getMenuView().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View rowWith(ListView list, String title) {
        // Only children currently laid out are searched, so this gives null until such a row
        // exists.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The shown list of the pager's visible page. */
    private static ListView shownList(View view) {
        // Matches on both id and isShown(), so a list with the same id on a hidden page is passed
        // over.
        if (view instanceof ListView && view.getId() == R.id.lv_my_course && view.isShown()) {
            return (ListView) view;
        }
        // Depth-first through every child; the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts of a row, each followed by "|". */
    private static String text(View view) {
        // Invisible and gone views add nothing, so hidden status labels stay out of the text.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // A lesson row thus reads like "1.2 职业道德规范|15:00|".
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    // ---------------------------------------------------------------- downloads

    private static DownDao dao() {
        // Builds a new DownDao on the application context on each call.
        return new DownDao(RuntimeEnvironment.getApplication());
    }

    private static VedioDownloadInfo record(String lesson) {
        // null when USER has no record for the lesson.
        return dao().getInfos(lesson + MINE);
    }

    private static void waitForState(int state, String... lessons) {
        waitFor(() -> {
            for (String lesson : lessons) {
                // A missing record counts as not there yet, and every listed lesson must be in the
                // state at the same time.
                if (record(lesson) == null || record(lesson).getDownState() != state) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Waits until the lesson's download is complete without running the main looper, so no screen has heard of it yet. */
    private static void waitUnheard(String lesson) throws InterruptedException {
        // Polls every 20 ms for up to 15 s and fails the test after that.
        long end = System.currentTimeMillis() + 15000;
        while (record(lesson).getDownState() != 5) {
            assertTrue("not complete in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Bytes of the lesson's file that the download has written while the gate holds it. */
    private static long held(String lesson) {
        VedioDownloadInfo info = record(lesson);
        // The live info comes from the DownloadManage singleton, looked up by play path.
        VedioDownloadInfo live = info == null ? null : DownloadManage.getInstance().getDownloadInfo(info.getPlaypath());
        // -1 unless the download is running (state 2). The min makes the result reach the limit
        // only when both the counted position and the file length have.
        return live == null || live.getDownState() != 2 ? -1 : Math.min(live.getCurrentposition(), new File(info.getSavepath()).length());
    }

    /** The saved file is the server's lesson file with its first four bytes rotated left by one (VideoRandomFile.coding). */
    private static void assertStoredCoded(String lesson) throws IOException {
        VedioDownloadInfo info = record(lesson);
        // Files go under the card's Download folder, in a directory named by the user's hash.
        assertTrue(info.getSavepath().startsWith(Environment.getExternalStorageDirectory() + "/Download/" + USER.hashCode() + "/"));
        // The play path must begin with the CDN prefix; stripping it leaves the server path for
        // lessonBytes.
        byte[] expected = SchoolServer.lessonBytes(info.getPlaypath().substring("http://cdn.school.example".length()));
        for (int i = 0; i < 4; i++) {
            // Rotates each byte one bit left: 0x81 becomes 0x03. The & 0xFF keeps the sign from
            // spreading, so >>> 7 yields only the top bit.
            expected[i] = (byte) (expected[i] << 1 | (expected[i] & 0xFF) >>> 7);
        }
        assertArrayEquals(expected, Files.readAllBytes(new File(info.getSavepath()).toPath()));
        // The record's length must equal the full server file's length.
        assertEquals(expected.length, info.getVediolength());
    }

    /**
     * A relay between the app and the server (the JVM proxy points at it). Answers for lesson files
     * (*_sd.mp4) pass, unless the gate holds them after some bytes of the file or cuts them.
     */
    private static final class LessonGate {
        /**
         * Loopback listener that the app's proxy connections reach.
         */
        private final ServerSocket socket;
        /**
         * Every socket of every connection, so close() can end all relays; copy-on-write because
         * the accept thread adds while close() iterates.
         */
        private final List<Socket> sockets = new CopyOnWriteArrayList<>();
        /**
         * -1 means no hold; the answer thread reads it once per chunk.
         */
        private volatile int holdAfter = -1;
        private volatile boolean cut;
        /**
         * Starts already counted down, so a latch read before any hold never blocks.
         */
        private volatile CountDownLatch released = new CountDownLatch(0);

        LessonGate(int serverPort) throws IOException {
            // Port 0 takes a free port, with a backlog of 50, bound to loopback only.
            socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            // One thread accepts connections, and each one gets its own socket to the server and
            // two relay threads. The loop ends when accept throws after close().
            start(() -> {
                while (true) {
                    Socket app = socket.accept();
                    Socket back = new Socket(InetAddress.getLoopbackAddress(), serverPort);
                    sockets.add(app);
                    sockets.add(back);
                    relay(app, back);
                }
            });
        }

        int port() {
            return socket.getLocalPort();
        }

        /** Lesson files asked for from now on stop after this many bytes until release(). */
        void hold(int bytes) {
            // The new latch is set before the limit: since both fields are volatile, a relay that
            // sees the new limit then reads this latch.
            released = new CountDownLatch(1);
            holdAfter = bytes;
        }

        void release() {
            // The limit is cleared before the count-down, so chunks read after release pass
            // without waiting.
            holdAfter = -1;
            released.countDown();
        }

        /** Lesson files asked for from now on are answered by closing the connection. */
        void cut(boolean on) {
            // Checked only when a request line arrives, so connections already answering go on.
            cut = on;
        }

        void close() {
            release();
            try {
                // Closing the listener makes accept throw, which ends the accept thread.
                socket.close();
            } catch (IOException ignored) {
                // closed anyway
            }
            for (Socket s : sockets) {
                // Closing sockets makes blocked reads throw, and start swallows that.
                closeQuietly(s);
            }
        }

        private void relay(Socket app, Socket back) {
            // Shared by the two threads of one connection: the request thread sets these values
            // and the answer thread reads them.
            boolean[] lesson = new boolean[1];
            // Reset to -1 on each new request, so the next answer's head is parsed again.
            int[] body = {-1};  // bytes of the answer's body passed; -1 while in its head
            start(() -> {
                // Request direction: from the app to the server.
                InputStream in = app.getInputStream();
                OutputStream out = back.getOutputStream();
                byte[] buf = new byte[8192];
                // Runs until the app's end of stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    // ISO-8859-1 maps each byte to one char, so any bytes decode.
                    String head = new String(buf, 0, n, StandardCharsets.ISO_8859_1);
                    // A chunk starting with a request line begins a new exchange on this
                    // connection.
                    if (head.matches("(?s)[A-Z]+ \\S+ HTTP/1\\.\\d\r\n.*")) {
                        // Only the ending of the path is checked, so it also matches the full URL
                        // a proxy request carries.
                        lesson[0] = head.split(" ")[1].endsWith("_sd.mp4");
                        body[0] = -1;
                        // Under cut, the connection closes before the request reaches the server,
                        // so the app gets no answer.
                        if (lesson[0] && cut) {
                            closeQuietly(app);
                            closeQuietly(back);
                            return;
                        }
                    }
                    out.write(buf, 0, n);
                }
            });
            start(() -> {
                // Answer direction: from the server to the app.
                InputStream in = back.getInputStream();
                OutputStream out = app.getOutputStream();
                byte[] buf = new byte[8192];
                StringBuilder head = new StringBuilder();
                for (int n; (n = in.read(buf)) > 0; ) {
                    int from = 0;
                    // Still in the answer's head, which is gathered until the blank line that ends
                    // it.
                    if (body[0] < 0) {
                        head.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
                        int end = head.indexOf("\r\n\r\n");
                        // No end of head yet, so the whole chunk is passed on and the next one
                        // read.
                        if (end < 0) {
                            out.write(buf, 0, n);
                            continue;
                        }
                        // Index in buf where the body starts. With 100 chars held before, n = 500
                        // and end = 180, 600 - 180 - 4 = 416 body bytes, so from = 84.
                        from = n - (head.length() - end - 4);
                        head.setLength(0);
                        body[0] = 0;
                        // The head's bytes always pass unheld.
                        out.write(buf, 0, from);
                    }
                    int limit = holdAfter;
                    // Both values are read once, so a release part-way through does not mix an old
                    // limit with a new latch.
                    CountDownLatch latch = released;
                    // Holds only when this chunk would take the body past the limit. With limit
                    // 16384, body 12288 and 8192 new bytes, 4096 pass, the thread waits, and the
                    // other 4096 follow.
                    if (lesson[0] && limit >= 0 && body[0] + n - from > limit) {
                        // max(0, …) covers a body already at the limit, and hold(0) lets no body
                        // byte through.
                        int part = Math.max(0, limit - body[0]);
                        out.write(buf, from, part);
                        // Flushed, so the app really gets these bytes before the wait.
                        out.flush();
                        body[0] += part;
                        from += part;
                        // Blocks this connection's answer until release() or close().
                        latch.await();
                    }
                    out.write(buf, from, n - from);
                    body[0] += n - from;
                }
            });
        }

        /**
         * Lets relay code throw checked exceptions inside a thread.
         */
        private interface Work {
            void run() throws Exception;
        }

        private static void start(Work work) {
            Thread thread = new Thread(() -> {
                try {
                    work.run();
                } catch (Exception ignored) {
                    // the connection or the gate was closed
                }
            }, "lesson-gate");
            // Daemon threads, so relays still blocked never keep the JVM alive.
            thread.setDaemon(true);
            thread.start();
        }

        private static void closeQuietly(Socket s) {
            try {
                // Closing also ends the relay thread reading from this socket.
                s.close();
            } catch (IOException ignored) {
                // closed anyway
            }
        }
    }
}
