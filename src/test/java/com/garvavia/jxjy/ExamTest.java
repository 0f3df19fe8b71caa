package com.garvavia.jxjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvavia.jxjy.activity.AnswerBordActivity;
import com.garvavia.jxjy.activity.CommonsActivity;
import com.garvavia.jxjy.activity.DoQuestionActivity;
import com.garvavia.jxjy.activity.MainActivity;
import com.garvavia.jxjy.activity.PractiseReportActivity;
import com.garvavia.jxjy.activity.TestActivity;
import com.garvavia.jxjy.activity.WrongActivity;
import com.garvavia.jxjy.code.AESHelper;
import com.garvavia.jxjy.entity.SubHttpResult;
import com.garvavia.jxjy.http.HttpMethods;
import com.garvavia.jxjy.widget.WaveLoadingView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import rx.observers.Subscribers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J14-J18: the exams tab, taking a paper, the answer sheet, the report and the wrong-question book. */
@Config(qualifiers = "w360dp-h1400dp") // tall enough that every exam row and every option row is laid out
public class ExamTest extends ServerTestBase {

    /**
     * Paper 201 belongs to COURSE_101 and paper 202 to COURSE_102.
     */
    private static final String PAPER_201 = "http://exam.school.example/Portal/sys/paper/201.shtml";
    private static final String PAPER_202 = "http://exam.school.example/Portal/sys/paper/202.shtml";
    private static final String COURSE_101 = "职业道德";
    private static final String COURSE_102 = "安全生产";

    /**
     * Every screen opened by a test, in the order opened, so each one is destroyed afterwards.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private MainActivity main;

    /** Destroys every screen a test opened, as leaving the app does; this also stops the exam timer. */
    @After
    public void closeScreens() {
        // Newest screen first, so each screen goes before the one that started it; screens already
        // destroyed by destroy() are skipped so none is destroyed twice.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).destroy();
            }
        }
    }

    // ------------------------------------------------------------------ J14

    @Test
    public void j14_examsTabListsExamsWithCreditsAndOpensPapers() {
        TestActivity exams = openExamsTab(USER, PASSWORD);
        assertEquals("我的考试", text(exams, R.id.tv_title_title));
        assertEquals("0", text(exams, R.id.tv_use_get));
        assertEquals("10", text(exams, R.id.tv_use_unget));
        assertEquals("2", text(exams, R.id.tv_num_test));
        assertEquals("0", text(exams, R.id.tv_pass_test));
        assertEquals("0", text(exams, R.id.tv_unpass_test));
        WaveLoadingView wave = (WaveLoadingView) exams.findViewById(R.id.wave_view);
        assertEquals("0学分", wave.getCenterTitle());
        // Nothing earned yet, so the water is at 100.
        assertEquals("water level: the share not yet earned", 100, wave.getProgressValue());
        // Hidden until every credit is earned.
        assertEquals(View.GONE, exams.findViewById(R.id.tv_book_app).getVisibility());

        View course101 = examRow(examTab(exams, 0), COURSE_101);
        assertEquals("请学完课程", text(course101, R.id.btn_learning_status));
        assertEquals("0", text(course101, R.id.tv_test_fen));
        View course102 = examRow(examTab(exams, 0), COURSE_102);
        assertEquals("开始考试", text(course102, R.id.btn_learning_status));
        assertEquals("2024-03-01 09:45:00", text(course102, R.id.tv_test_time));

        // the status tabs: nothing passed or failed yet, both exams still to take
        selectTab(exams, 1);
        assertEquals("您还未有通过的课程，加油！", text(examTab(exams, 1), R.id.tv_tip));
        selectTab(exams, 2);
        assertEquals("您未有未通过的考试！", text(examTab(exams, 2), R.id.tv_tip));
        selectTab(exams, 3);
        assertNotNull(examRow(examTab(exams, 3), COURSE_101));
        assertNotNull(examRow(examTab(exams, 3), COURSE_102));

        examRow(examTab(exams, 3), COURSE_102).findViewById(R.id.btn_learning_status).performClick();
        Intent paper = shadowOf(exams).getNextStartedActivity();
        assertEquals(DoQuestionActivity.class.getName(), paper.getComponent().getClassName());
        // Course 102 opens paper 202, and the URL is also stored for the paper to read.
        assertEquals(PAPER_202, paper.getStringExtra("exam_url"));
        assertEquals(PAPER_202, prefs("exam_question_sp").getString("exam_question_url", null));

        // an unfinished course says so and opens nothing
        examRow(examTab(exams, 3), COURSE_101).findViewById(R.id.btn_learning_status).performClick();
        assertEquals("请先学完课程！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(exams).getNextStartedActivity());
    }

    /** Recreated (e.g. turned), the tab shows the exams again: its pages are the ones the data goes to. */
    @Test
    public void j14_recreatedExamsTabShowsTheExamsAgain() {
        TestActivity exams = openExamsTab(USER, PASSWORD);
        assertNotNull(examRow(examTab(exams, 0), COURSE_101));
        TestActivity again;
        // Same as in reopenExamsTab: the server waits until the recreated tab is up, so the data
        // reaches the new pages and not the old ones.
        synchronized (server) {
            again = recreate(exams);
        }
        waitFor(() -> examTab(again, 0).findViewById(R.id.loading_progress).getVisibility() == View.GONE);
        assertNotNull(examRow(examTab(again, 0), COURSE_102));
        selectTab(again, 3);
        assertNotNull(examRow(examTab(again, 3), COURSE_101));
    }

    @Test
    public void j14_userWithoutExamsIsToldToBuyCourses() {
        TestActivity exams = openExamsTab("lisi", "654321");
        waitFor(() -> text(examTab(exams, 0), R.id.tv_tip).length() > 0);
        assertEquals("您还未买课，到商城逛逛吧~", text(examTab(exams, 0), R.id.tv_tip));
        assertEquals(View.GONE, examTab(exams, 0).findViewById(R.id.btn_reload).getVisibility());
    }

    @Test
    public void resultsMoveExamsBetweenTabsAndFullCreditsOfferTheCertificate() {
        TestActivity exams = openExamsTab(USER, PASSWORD);
        // Full marks on course 102 and only one right answer on 101: one exam passes, the other
        // fails.
        handIn(exams, COURSE_102, Map.<String, Object>of("2020001", 0, "2020002", 2, "2020003", "0,1,3", "2020004", 1));
        handIn(exams, COURSE_101, Map.<String, Object>of("2010001", 1));
        exams = reopenExamsTab();
        // Course 102 is worth 6 credits; 101's 4 stay unearned until it is passed.
        assertEquals("6", text(exams, R.id.tv_use_get));
        assertEquals("4", text(exams, R.id.tv_use_unget));
        assertEquals("1", text(exams, R.id.tv_pass_test));
        assertEquals("1", text(exams, R.id.tv_unpass_test));
        assertEquals(View.GONE, exams.findViewById(R.id.tv_book_app).getVisibility());

        selectTab(exams, 1);
        View passed = examRow(examTab(exams, 1), COURSE_102);
        assertEquals("考试通过", text(passed, R.id.btn_learning_status));
        assertEquals("100", text(passed, R.id.tv_test_fen));
        assertNull(examRow(examTab(exams, 1), COURSE_101));
        passed.findViewById(R.id.btn_learning_status).performClick();
        assertEquals("您已经通过考试啦！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(exams).getNextStartedActivity());

        selectTab(exams, 2);
        View failed = examRow(examTab(exams, 2), COURSE_101);
        assertEquals("重新考试", text(failed, R.id.btn_learning_status));
        // One right single choice at 10 points.
        assertEquals("10", text(failed, R.id.tv_test_fen));
        selectTab(exams, 3);
        assertEquals("您还未有待考的课！", text(examTab(exams, 3), R.id.tv_tip));

        // the retake passes: 4 + 6 credits reach the full 10 and the certificate can be applied for
        handIn(exams, COURSE_101, Map.<String, Object>of("2010001", 1, "2010002", 2, "2010003", "0,2", "2010004", 0,
                "2010051", 0, "2010052", 1));
        exams = reopenExamsTab();
        // Only with all 10 credits earned does the certificate link appear.
        assertEquals("10学分", ((WaveLoadingView) exams.findViewById(R.id.wave_view)).getCenterTitle());
        assertEquals("0", text(exams, R.id.tv_use_unget));
        TextView apply = (TextView) exams.findViewById(R.id.tv_book_app);
        assertEquals(View.VISIBLE, apply.getVisibility());
        assertEquals("证书申请", apply.getText().toString());
        apply.performClick();
        Intent commons = shadowOf(exams).getNextStartedActivity();
        assertEquals(CommonsActivity.class.getName(), commons.getComponent().getClassName());
        // The certificate form is CommonsActivity with type 4.
        assertEquals(4, commons.getIntExtra("type", 0));
    }

    // ------------------------------------------------------------------ J15

    @Test
    public void j15_answersEveryQuestionTypeAndHandsInThePaper() {
        TestActivity exams = openExamsTab(USER, PASSWORD);
        DoQuestionActivity paper = openPaper(exams, COURSE_101);
        assertEquals("正在答题", text(paper, R.id.tv_title_title));
        // The paper has 6 questions.
        assertEquals("6)", text(paper, R.id.tv_question_num));
        assertEquals("职业道德与法律法规 结业考试", text(paper, R.id.tv_question_name));
        // The start time is stored once the paper opens.
        assertNotNull(prefs("paper201").getString("exam_start_time", null));

        // a single choice (or true/false) tap moves on to the next question at the next tick
        chooseOption(page(paper, "职业道德的核心"), 1);
        waitForPage(paper, 2);
        chooseOption(page(paper, "职业道德规范"), 2);
        waitForPage(paper, 3);
        View multi = page(paper, "劳动合同应当具备");
        chooseOption(multi, 2);
        // C then A is sent as "AC", in option order.
        chooseOption(multi, 0);
        paper.findViewById(R.id.tv_next_question).performClick();
        waitForPage(paper, 4);
        chooseOption(page(paper, "社会保险"), 0);
        waitForPage(paper, 5);
        View matching = page(paper, "请为下列描述");
        // Option rows come from the letters A to F.
        assertEquals("A-F give six option rows", 6, list(matching, R.id.ll_question).getAdapter().getCount());
        chooseChildOption(matching, 0, "A");
        chooseChildOption(matching, 1, "B");
        paper.findViewById(R.id.tv_next_question).performClick();
        waitForPage(paper, 6);
        View material = page(paper, "某公司未与");
        // a group's file keeps each sub-question's own fields under its index
        assertEquals("2010052", prefs("2010005").getString("1_questionId", null));
        assertEquals("D", prefs("2010006").getString("0_answer", null));
        chooseChildOption(material, 0, "D");
        chooseChildOption(material, 1, "B");
        // B then A is sent as "AB": a multiple choice child is sent in option order, not in click
        // order.
        chooseChildOption(material, 1, "A");

        paper.findViewById(R.id.tv_set_pass_done).performClick();
        Intent report = waitForStart(paper, PractiseReportActivity.class);
        Map<String, String> sent = sheetAnswers(server.examSubmissions().get(0));
        assertEquals(Map.of("2010001", "B", "2010002", "C", "2010003", "AC", "2010004", "A",
                "2010051", "A", "2010052", "B", "2010061", "D", "2010062", "AB"), sent);
        // Every answer right gives 100 points.
        assertEquals(100, server.examSubmissions().get(0).get("pointGet").getAsInt());
        assertEquals("100分", text(open(report), R.id.tv_get_point));
    }

    @Test
    public void pagingButtonsStopAtBothEndsAndGroupsWithoutSubQuestionsShow() {
        TestActivity exams = openExamsTab(USER, PASSWORD);
        DoQuestionActivity paper = openPaper(exams, COURSE_102);
        assertEquals("6)", text(paper, R.id.tv_question_num));
        // Already on the first page, so the toast is shown and the page stays.
        paper.findViewById(R.id.tv_last_question).performClick();
        assertEquals("当前为第一题！", ShadowToast.getTextOfLatestToast());
        for (int n = 2; n <= 6; n++) {
            paper.findViewById(R.id.tv_next_question).performClick();
            waitForPage(paper, n);
        }
        // the two last questions are a matching and a material group with no sub-questions yet
        assertEquals(0, list(page(paper, "阅读材料"), R.id.ll_sub_question).getChildCount());
        assertNotNull(page(paper, "熟悉下列安全标志"));
        paper.findViewById(R.id.tv_next_question).performClick();
        // On page 6 of 6 the next button only shows the toast.
        assertEquals("当前为最后一题！", ShadowToast.getTextOfLatestToast());
        paper.findViewById(R.id.tv_last_question).performClick();
        waitForPage(paper, 5);
    }

    /** Recreated (e.g. turned) on any kind of question page, the paper shows its questions again and keeps the answers. */
    @Test
    public void recreatedPaperShowsItsQuestionsAgainAndKeepsTheAnswers() {
        DoQuestionActivity paper = openPaper(openExamsTab(USER, PASSWORD), COURSE_101);
        chooseOption(page(paper, "职业道德的核心"), 1);
        waitForPage(paper, 2);
        paper.findViewById(R.id.tv_next_question).performClick();
        waitForPage(paper, 3);
        // Recreated while on the multiple choice page; the recreated paper is back on page 1, so
        // the loop below walks every kind of page again.
        paper = recreatePaper(paper);
        for (int n = 2; n <= 6; n++) {
            paper.findViewById(R.id.tv_next_question).performClick();
            waitForPage(paper, n);
        }
        // A second recreation, this time from the material page; the answer given before the first
        // one must still be handed in.
        paper = recreatePaper(paper);
        // After recreation the paper is on its first page again.
        assertNotNull(page(paper, "职业道德的核心"));
        paper.findViewById(R.id.tv_set_pass_done).performClick();
        waitForStart(paper, PractiseReportActivity.class);
        // Question 1's answer, B, is still sent after two recreations.
        assertEquals("B", sheetAnswers(server.examSubmissions().get(0)).get("2010001"));
    }

    @Test
    public void questionsWithoutContentStillShowTheirPagesInEitherMode() {
        TestActivity exams = openExamsTab("wangwu", "888888");
        DoQuestionActivity paper = openPaper(exams, "政策法规");
        // This user's paper has 4 questions, whose content is missing.
        assertEquals("4)", text(paper, R.id.tv_question_num));
        for (int n = 2; n <= 4; n++) {
            paper.findViewById(R.id.tv_next_question).performClick();
            waitForPage(paper, n);
        }
        paper.findViewById(R.id.ll_reading_setting).performClick();
        popup().getContentView().findViewById(R.id.ll_night).performClick();
        waitFor(() -> paper.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE);
        int night = RuntimeEnvironment.getApplication().getResources().getColor(R.color.color_night_choise_item_373C42);
        ViewGroup pager = (ViewGroup) paper.findViewById(R.id.viewpager);
        // Standing on page 4 of 4, the pager holds only the current page and its one neighbour.
        assertEquals("the last two pages are laid out again", 2, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertEquals(night, background(pager.getChildAt(i).findViewById(R.id.sv_bg)));
        }
    }

    @Test
    public void countdownBorrowsAMinuteAndHandsInWhenTimeIsUp() throws Exception {
        TestActivity exams = openExamsTab(USER, PASSWORD);
        DoQuestionActivity paper = openPaper(exams, COURSE_102);
        // Paper 202 counts down from 20 minutes.
        waitFor(() -> text(paper, R.id.exam_counter).startsWith("19:"));
        String first = text(paper, R.id.exam_counter);
        waitFor(() -> !text(paper, R.id.exam_counter).equals(first));
        // the timer ticks in real seconds: right after a tick, move it on to the last second of a minute
        String shown = text(paper, R.id.exam_counter);
        // Right after a tick nearly a whole second remains, so 1:00 is set well before the next
        // tick; that tick must borrow a minute and show 0:59.
        setCountdown(paper, 1, 0);
        waitFor(() -> !text(paper, R.id.exam_counter).equals(shown));
        assertEquals("0:59", text(paper, R.id.exam_counter));
        // At 0:01 the next tick reaches zero, which hands the paper in by itself.
        setCountdown(paper, 0, 1);
        Intent report = waitForStart(paper, PractiseReportActivity.class);
        assertEquals("考试时间到！", ShadowToast.getTextOfLatestToast());
        assertNotNull(prefs("paper202").getString("exam_end_time", null));
        assertEquals(1, server.examSubmissions().size());
        assertEquals("0分", text(open(report), R.id.tv_get_point));
    }

    @Test
    public void readingSettingsReloadThePaperWithoutRestartingTheExam() throws Exception {
        TestActivity exams = openExamsTab(USER, PASSWORD);
        DoQuestionActivity paper = openPaper(exams, COURSE_102);
        waitFor(() -> text(paper, R.id.exam_counter).startsWith("19:"));
        String started = prefs("paper202").getString("exam_start_time", null);
        // More than a second, so a start time written again by the reload would differ from the
        // one read above.
        Thread.sleep(1100);
        setCountdown(paper, 5, 30);
        paper.findViewById(R.id.ll_reading_setting).performClick();
        popup().getContentView().findViewById(R.id.ll_night).performClick();
        waitFor(() -> paper.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE);
        String shown = text(paper, R.id.exam_counter);
        waitFor(() -> !text(paper, R.id.exam_counter).equals(shown));
        // Still in minute five after the reload: the countdown went on from 5:30 and was not reset
        // to the paper's 20 minutes.
        assertTrue(text(paper, R.id.exam_counter), text(paper, R.id.exam_counter).startsWith("5:"));
        assertEquals(started, prefs("paper202").getString("exam_start_time", null));
    }

    @Test
    public void nightModeColoursEveryKindOfQuestionPage() {
        TestActivity exams = openExamsTab(USER, PASSWORD);
        DoQuestionActivity paper = openPaper(exams, COURSE_101);
        int day = RuntimeEnvironment.getApplication().getResources().getColor(R.color.color_day_answer_analysis_f0f1f3);
        int night = RuntimeEnvironment.getApplication().getResources().getColor(R.color.color_night_choise_item_373C42);
        assertEquals(day, background(page(paper, "职业道德的核心").findViewById(R.id.sv_bg)));
        paper.findViewById(R.id.ll_reading_setting).performClick();
        popup().getContentView().findViewById(R.id.ll_day).performClick();
        assertEquals("当前为白天模式", ShadowToast.getTextOfLatestToast());
        popup().getContentView().findViewById(R.id.ll_night).performClick();
        // Night mode is stored as true.
        assertTrue(prefs("setting_sp").getBoolean("setting_sp_bg", false));

        waitFor(() -> paper.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE);
        String[] titles = {"职业道德的核心", "职业道德规范", "劳动合同应当具备", "社会保险", "请为下列描述", "某公司未与"};
        for (int n = 1; n <= titles.length; n++) {
            if (n > 1) {
                paper.findViewById(R.id.tv_next_question).performClick();
                waitForPage(paper, n);
            }
            assertEquals(titles[n - 1], night, background(page(paper, titles[n - 1]).findViewById(R.id.sv_bg)));
        }
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.color_night_sub_title_282F35),
                background(paper.findViewById(R.id.rl_sub_title)));
    }

    @Test
    public void largestFontStaysWhenThePaperIsLeftAndOpenedAgain() {
        TestActivity exams = openExamsTab(USER, PASSWORD);
        DoQuestionActivity paper = openPaper(exams, COURSE_102);
        chooseOption(page(paper, "安全生产工作"), 0);
        paper.findViewById(R.id.ll_reading_setting).performClick();
        popup().getContentView().findViewById(R.id.ll_text_larger).performClick();
        paper.findViewById(R.id.ll_reading_setting).performClick();
        popup().getContentView().findViewById(R.id.ll_text_larger).performClick();
        assertEquals("亲，已经最大了！", ShadowToast.getTextOfLatestToast());
        // Two taps from the default step: the first reaches 3, the largest, and the second only
        // shows the toast.
        assertEquals(3, prefs("setting_sp").getInt("setting_sp_text", 2));

        // 返回 asks first; leaving clears the answers
        paper.findViewById(R.id.ll_title_back).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出吗？", ((TextView) dialog.findViewById(R.id.common_dialog_title)).getText().toString());
        dialog.findViewById(R.id.common_dialog_btn_left).performClick();
        assertTrue(paper.isFinishing());
        // The answer to question 2020001 chosen above is gone.
        assertEquals(-1, prefs("2020001").getInt("exam_my_answer", -1));

        DoQuestionActivity again = openPaper(exams, COURSE_102);
        // Font step 3 is 18sp, both for the paper's name and for the question title.
        float sp18 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, again.getResources().getDisplayMetrics());
        assertEquals(sp18, ((TextView) again.findViewById(R.id.tv_question_name)).getTextSize(), 0.01f);
        assertEquals(sp18, ((TextView) page(again, "安全生产工作").findViewById(R.id.tv_question_title1)).getTextSize(), 0.01f);
        // Three taps down from 3: to 2, to 1, then the toast, since 1 is the smallest.
        for (int i = 0; i < 3; i++) {
            again.findViewById(R.id.ll_reading_setting).performClick();
            popup().getContentView().findViewById(R.id.ll_text_smaller).performClick();
        }
        assertEquals("亲，不能再小了！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs("setting_sp").getInt("setting_sp_text", 2));
    }

    // ------------------------------------------------------------------ J16

    @Test
    public void j16_answerSheetShowsAnsweredNumbersJumpsAndHandsIn() {
        TestActivity exams = openExamsTab(USER, PASSWORD);
        DoQuestionActivity paper = openPaper(exams, COURSE_101);
        chooseOption(page(paper, "职业道德的核心"), 1);
        waitForPage(paper, 2);
        // A counter at 29:57 or lower means some seconds have passed, so the time used on the
        // sheet below is at least 2.
        waitFor(() -> text(paper, R.id.exam_counter).matches("29:5[0-7]"));

        AnswerBordActivity sheet = openSheet(paper);
        assertEquals("答题板", text(sheet, R.id.tv_title_title));
        assertEquals("职业道德与法律法规 结业考试", text(sheet, R.id.tv_exam_title));
        int used = seconds(text(sheet, R.id.tv_use_time));
        assertTrue("time used " + used, used >= 2);
        // Questions 1, 2 and 4 are single choice and true/false, at 10 points each; question 3 is
        // the one multiple choice, at 20.
        assertEquals("共3题/每题10分", text(sheet, R.id.tv_question_num1));
        assertEquals("共1题/每题20分", text(sheet, R.id.tv_question_num2));
        assertEquals(Arrays.asList("1", "2", "4"), cellTexts(sheet, R.id.gv_datiban1));
        assertEquals(Arrays.asList("5-1", "5-2"), cellTexts(sheet, R.id.gv_datiban3));
        assertEquals(Arrays.asList("6-1", "6-2"), cellTexts(sheet, R.id.gv_datiban4));
        // White text marks an answered number and black an unanswered one.
        assertEquals("answered", 0xFFFFFFFF, cell(sheet, R.id.gv_datiban1, 0).getCurrentTextColor());
        assertEquals("not answered", 0xFF000000, cell(sheet, R.id.gv_datiban1, 1).getCurrentTextColor());

        // a child's number jumps to its group
        GridView pw = (GridView) sheet.findViewById(R.id.gv_datiban3);
        // Cell 1 of this grid is "5-2"; tapping a child's number closes the sheet and shows its
        // group's page 5.
        pw.performItemClick(pw.getChildAt(1), 1, 1);
        assertTrue(sheet.isFinishing());
        waitForPage(paper, 5);

        AnswerBordActivity again = openSheet(paper);
        again.findViewById(R.id.bottom).performClick();
        Intent report = waitForStart(again, PractiseReportActivity.class);
        assertEquals("数据提交成功！", ShadowToast.getTextOfLatestToast());
        int duration = server.examSubmissions().get(0).get("duration").getAsInt();
        // The submitted duration is counted up to the hand-in, so it is never less than the time
        // the sheet showed earlier.
        assertTrue(duration >= used);
        assertEquals(duration, report.getIntExtra("useTime", -1));
        // Only question 1 was answered right: one single choice at 10 points.
        assertEquals(10, server.examSubmissions().get(0).get("pointGet").getAsInt());
    }

    // ------------------------------------------------------------------ J17

    @Test
    public void j17_reportCountsTheAnswersAndProgressShowsTheResult() {
        TestActivity exams = openExamsTab(USER, PASSWORD);
        PractiseReportActivity report = handIn(exams, COURSE_102,
                Map.<String, Object>of("2020001", 0, "2020002", 1, "2020003", "3,1,0", "2020004", 0));
        assertEquals("练习报告", text(report, R.id.tv_title_title));
        assertTrue(text(report, R.id.tv_commit_time).matches("交卷时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("类型：在线考试", text(report, R.id.tv_exam_type));
        assertEquals("安全生产管理实务 结业考试", text(report, R.id.tv_exam_name));
        // Handed in straight away, so less than ten seconds are used.
        assertTrue(text(report, R.id.tv_coast_time).matches("用时：00:0\\d"));
        assertEquals("50分", text(report, R.id.tv_get_point));
        assertEquals("3 1 2", counts(report, R.id.tv_single_sum, R.id.tv_single_right, R.id.tv_single_wrong));
        assertEquals("1 1 0", counts(report, R.id.tv_mult_sum, R.id.tv_mult_right, R.id.tv_mult_wrong));
        // The matching and material groups of this paper have no sub-questions, so none is right
        // or wrong.
        assertEquals("1 0 0", counts(report, R.id.tv_pw_sum, R.id.tv_pw_right, R.id.tv_pw_wrong));
        assertEquals("1 0 0", counts(report, R.id.tv_analysis_sum, R.id.tv_analysis_right, R.id.tv_analysis_wrong));
        assertEquals(50, server.examSubmissions().get(0).get("pointGet").getAsInt());

        View row = examRow(examTab(reopenExamsTab(), 0), COURSE_102);
        assertEquals("重新考试", text(row, R.id.btn_learning_status));
        assertEquals("50", text(row, R.id.tv_test_fen));
    }

    @Test
    public void wrongAnalysisReviewsTheAnswersWithoutATimer() throws Exception {
        TestActivity exams = openExamsTab(USER, PASSWORD);
        DoQuestionActivity paper = openPaper(exams, COURSE_101);
        paper.findViewById(R.id.tv_next_question).performClick();
        waitForPage(paper, 2);
        paper.findViewById(R.id.tv_next_question).performClick();
        waitForPage(paper, 3);
        View multi = page(paper, "劳动合同应当具备");
        chooseOption(multi, 2);
        chooseOption(multi, 0);
        // handed in from the answer sheet, the paper itself stays open behind the report
        AnswerBordActivity sheet = openSheet(paper);
        sheet.findViewById(R.id.bottom).performClick();
        PractiseReportActivity report = open(waitForStart(sheet, PractiseReportActivity.class));
        report.findViewById(R.id.ll_wrong_analysis).performClick();
        // Opening the review sets the flag that makes the paper show the answers.
        assertTrue(prefs("exam_sp_setting").getBoolean("exam_is_show_answer", false));
        Intent review = shadowOf(report).getNextStartedActivity();
        assertEquals(PAPER_201, review.getStringExtra("exam_url"));

        DoQuestionActivity reviewed = openPaper(review);
        reviewed.findViewById(R.id.tv_next_question).performClick();
        waitForPage(reviewed, 2);
        reviewed.findViewById(R.id.tv_next_question).performClick();
        waitForPage(reviewed, 3);
        View shown = page(reviewed, "劳动合同应当具备");
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_answer).getVisibility());
        // The right answer is shown with commas and the user's own without.
        assertEquals("A,C", text(shown, R.id.tv_zhengqueanswer));
        assertEquals("AC", text(shown, R.id.tv_myanswer));
        assertEquals("您没作答", text(page(reviewed, "职业道德规范"), R.id.tv_myanswer));
        // no countdown in review: a second later the counter still shows what the layout has
        String counter = text(reviewed, R.id.exam_counter);
        Thread.sleep(1100);
        // Runs any tick that fell due during the sleep.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(counter, text(reviewed, R.id.exam_counter));
    }

    // ------------------------------------------------------------------ scoring and answer-sheet rules

    @Test
    public void sheetAndReportScoreEachQuestionTypeTheSameWay() {
        TestActivity exams = openExamsTab(USER, PASSWORD);
        // single wrong, single unanswered, multi right in click order, true/false right, a matching child right and
        // one unanswered, a material single child wrong and a multi child with one option too many
        PractiseReportActivity report = handIn(exams, COURSE_101, Map.<String, Object>of("2010001", 3, "2010003", "2,0",
                "2010004", 0, "2010051", 0, "2010061", 2, "2010062", "1,0,3"));
        // An unanswered question or child is sent with the string "null" as its answer.
        assertEquals(Map.of("2010001", "D", "2010002", "null", "2010003", "AC", "2010004", "A",
                "2010051", "A", "2010052", "null", "2010061", "C", "2010062", "ABD"),
                sheetAnswers(server.examSubmissions().get(0)));
        assertEquals(40, server.examSubmissions().get(0).get("pointGet").getAsInt());
        assertFalse(server.examSubmissions().get(0).get("passed").getAsBoolean());
        assertEquals("40分", text(report, R.id.tv_get_point));
        // The unanswered single is counted as wrong, so 2 of 3 are wrong.
        assertEquals("3 1 2", counts(report, R.id.tv_single_sum, R.id.tv_single_right, R.id.tv_single_wrong));
        assertEquals("1 1 0", counts(report, R.id.tv_mult_sum, R.id.tv_mult_right, R.id.tv_mult_wrong));
        // The unanswered matching child counts as wrong, next to the one answered right.
        assertEquals("1 1 1", counts(report, R.id.tv_pw_sum, R.id.tv_pw_right, R.id.tv_pw_wrong));
        assertEquals("1 0 2", counts(report, R.id.tv_analysis_sum, R.id.tv_analysis_right, R.id.tv_analysis_wrong));
    }

    // ------------------------------------------------------------------ J18

    @Test
    public void j18_wrongBookShowsItsTwoTabs() {
        WrongActivity wrong = open(new Intent(RuntimeEnvironment.getApplication(), WrongActivity.class));
        ViewGroup tabs = (ViewGroup) wrong.findViewById(R.id.tab);
        assertEquals("错题收藏", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("错题排行", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Each tab lists 10 rows.
        assertEquals(10, list(wrong.getWindow().getDecorView(), R.id.lv_wrong_collection).getAdapter().getCount());
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) wrong.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(10, list(wrong.getWindow().getDecorView(), R.id.lv_wrong_rank).getAdapter().getCount());
    }

    // ------------------------------------------------------------------ helpers

    private <T extends Activity> T open(Intent intent) {
        ActivityController<T> screen = launch(intent);
        screens.add(screen);
        return screen.get();
    }

    /** Logs in, taps the 考试 button of the bottom bar and starts that tab's screen, returning it once its lists loaded. */
    private TestActivity openExamsTab(String user, String password) {
        main = open(loginThroughApp(user, password));
        main.findViewById(R.id.radio_follow).performClick();
        // The 考试 button selects the tab tagged "questions".
        assertEquals("questions", main.getTabHost().getCurrentTabTag());
        return reopenExamsTab();
    }

    /** Starts the 考试 tab's content again (Robolectric does not run a TabActivity's embedded activities). */
    private TestActivity reopenExamsTab() {
        // The intent the tab would start its content with.
        Intent content = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        TestActivity exams;
        // On a phone the tab is laid out long before the server answers; under Robolectric the layout waits for the
        // looper, so the server (which answers while holding its own lock) is held until the screen is up.
        synchronized (server) {
            exams = open(content);
        }
        TestActivity loading = exams;
        // The loading spinner goes once the lists are filled or empty.
        waitFor(() -> examTab(loading, 0).findViewById(R.id.loading_progress).getVisibility() == View.GONE);
        return exams;
    }

    private static View examTab(TestActivity exams, int index) {
        // A FragmentPagerAdapter tags each page's fragment as "android:switcher:<pager
        // id>:<position>"; a page not yet created has no fragment and fails here.
        return exams.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index).getView();
    }

    private static void selectTab(TestActivity exams, int index) {
        ((ViewGroup) exams.findViewById(R.id.tab)).getChildAt(index).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The row of the course's exam in a tab's list, or null. */
    private static View examRow(View tab, String course) {
        ListView rows = list(tab, R.id.lv_my_course);
        // An empty list is hidden and the tab shows its tip instead.
        if (rows.getVisibility() != View.VISIBLE) {
            return null;
        }
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.tv_test_name);
            if (name != null && name.getText().toString().contains(course)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the exam's button on the 全部 tab and opens the paper it starts; course 101 is learned first, as its exam opens then. */
    private DoQuestionActivity openPaper(TestActivity exams, String course) {
        // Course 101's exam opens only once every lesson is watched, so the lessons are reported
        // once per test, before the first paper of 101.
        if (course.equals(COURSE_101) && server.watchReports().isEmpty()) {
            learnCourse101();
            // Reloaded so the row shows the exam as open.
            exams = reopenExamsTab();
        }
        selectTab(exams, 0);
        examRow(examTab(exams, 0), course).findViewById(R.id.btn_learning_status).performClick();
        return openPaper(shadowOf(exams).getNextStartedActivity());
    }

    private DoQuestionActivity openPaper(Intent intent) {
        DoQuestionActivity paper = open(intent);
        // The pager is shown only once its questions are loaded.
        waitFor(() -> paper.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE
                && ((ViewPager) paper.findViewById(R.id.viewpager)).getChildCount() > 0);
        return paper;
    }

    /** Opens the paper, stores the answers as its question pages store them, hands it in with 交卷 and opens the report. */
    private PractiseReportActivity handIn(TestActivity exams, String course, Map<String, Object> answers) {
        DoQuestionActivity paper = openPaper(exams, course);
        for (Map.Entry<String, Object> a : answers.entrySet()) {
            // An Integer is the index of the option chosen; a String lists the indexes of several
            // options, comma separated.
            if (a.getValue() instanceof Integer) {
                // commit writes at once, so the paper reads these answers when it is handed in.
                prefs(a.getKey()).edit().putInt("exam_my_answer", (Integer) a.getValue()).commit();
            } else {
                prefs(a.getKey()).edit().putString("exam_my_answer", (String) a.getValue()).commit();
            }
        }
        int before = server.examSubmissions().size();
        paper.findViewById(R.id.tv_set_pass_done).performClick();
        Intent report = waitForStart(paper, PractiseReportActivity.class);
        // Exactly one paper is sent per hand-in.
        assertEquals(before + 1, server.examSubmissions().size());
        PractiseReportActivity shown = open(report);
        // The paper is finished behind the report, so it is destroyed as Android would.
        destroy(paper);
        return shown;
    }

    /** Reports each lesson of course 101 watched to its end, as the player does on leaving a lesson (E15). */
    private void learnCourse101() {
        for (String lesson : new String[] {"10101", "10102", "10111"}) {
            // watchTime equal to sumTime, 600 seconds, marks a lesson as watched to the end.
            String report = "{\"key\":\"1\",\"cid\":\"101\",\"assetsId\":\"" + lesson
                    + "\",\"sumTime\":\"600\",\"watchTime\":\"600\",\"actwatchTime\":\"600\",\"playTime\":\"600\"}";
            // The client is built with the code stored at login, and the report is sent encrypted.
            HttpMethods.getInstance(prefs("LOGIN").getString("before_code", null))
                    .postCoursePlayData(Subscribers.<SubHttpResult>empty(), new AESHelper().encrypt(report));
        }
        // All three lessons must reach the server before the exams tab is reloaded.
        waitFor(() -> server.watchReports().size() == 3);
    }

    private AnswerBordActivity openSheet(DoQuestionActivity paper) {
        paper.findViewById(R.id.ll_datiban).performClick();
        Intent intent = shadowOf(paper).getNextStartedActivity();
        assertEquals(AnswerBordActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** Destroys a finished screen as Android does. */
    private void destroy(Activity activity) {
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() == activity) {
                screen.destroy();
            }
        }
    }

    /** Recreates a screen as Android does on a configuration change; returns the new activity. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T recreate(T activity) {
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() == activity) {
                // The controller now holds the new activity, so closeScreens destroys that one.
                return (T) screen.recreate().get();
            }
        }
        // Only screens started through open can be recreated.
        throw new AssertionError("not opened here");
    }

    /** Recreates the paper (see recreate) and waits until it shows its questions again. */
    private DoQuestionActivity recreatePaper(DoQuestionActivity paper) {
        DoQuestionActivity again = recreate(paper);
        waitFor(() -> ((ViewPager) again.findViewById(R.id.viewpager)).getChildCount() > 0);
        return again;
    }

    /** The question page whose title contains the text. */
    private static View page(DoQuestionActivity paper, String title) {
        ViewGroup pager = (ViewGroup) paper.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView t = (TextView) pager.getChildAt(i).findViewById(R.id.tv_question_title1);
            if (t != null && t.getText().toString().contains(title)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    private static void waitForPage(DoQuestionActivity paper, int number) {
        waitFor(() -> text(paper, R.id.tv_current_pager).equals(String.valueOf(number)));
    }

    /** Taps an option row of a single, true/false or multiple choice page. */
    private static void chooseOption(View page, int index) {
        ListView options = list(page, R.id.ll_question);
        options.performItemClick(options.getChildAt(index), index, index);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps an option of a sub-question of a matching or material page. */
    private static void chooseChildOption(View page, int child, String letter) {
        ViewGroup choices = (ViewGroup) list(page, R.id.ll_sub_question).getChildAt(child).findViewById(R.id.ll_item_choice);
        for (int i = 0; i < choices.getChildCount(); i++) {
            TextView node = (TextView) choices.getChildAt(i).findViewById(R.id.rb_btn_node);
            if (node.getText().toString().equals(letter)) {
                (node.hasOnClickListeners() ? node : choices.getChildAt(i)).performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no option " + letter);
    }

    /** Sets the paper's remaining minutes and seconds, as if that much time had passed. */
    private static void setCountdown(DoQuestionActivity paper, int minutes, int seconds) throws Exception {
        // The countdown fields are set by name; renaming them in DoQuestionActivity breaks these
        // tests.
        Field minute = DoQuestionActivity.class.getDeclaredField("mExamTime");
        Field second = DoQuestionActivity.class.getDeclaredField("mCounterSecond");
        minute.setAccessible(true);
        second.setAccessible(true);
        // The next tick counts down from these values.
        minute.setInt(paper, minutes);
        second.setInt(paper, seconds);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** qi -> as of the answer sheet the server received (one entry per question and per sub-question). */
    private static Map<String, String> sheetAnswers(JsonObject submission) {
        Map<String, String> map = new HashMap<>();
        int items = 0;
        for (JsonElement e : submission.getAsJsonObject("item").getAsJsonArray("answerSheetItems")) {
            map.put(e.getAsJsonObject().get("qi").getAsString(), e.getAsJsonObject().get("as").getAsString());
            items++;
        }
        // A question id sent twice would make the map smaller than the number of items.
        assertEquals(items, map.size());
        return map;
    }

    private static List<String> cellTexts(Activity sheet, int grid) {
        List<String> list = new ArrayList<>();
        ViewGroup cells = (ViewGroup) sheet.findViewById(grid);
        for (int i = 0; i < cells.getChildCount(); i++) {
            list.add(((TextView) cells.getChildAt(i).findViewById(R.id.question)).getText().toString());
        }
        return list;
    }

    private static TextView cell(Activity sheet, int grid, int index) {
        return (TextView) ((ViewGroup) sheet.findViewById(grid)).getChildAt(index).findViewById(R.id.question);
    }

    private static int seconds(String mmss) {
        String[] parts = mmss.split(":");
        // For example "01:05" gives 65.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static String counts(Activity report, int sum, int right, int wrong) {
        return text(report, sum) + " " + text(report, right) + " " + text(report, wrong);
    }

    private static ListView list(View parent, int id) {
        return (ListView) parent.findViewById(id);
    }

    private static int background(View view) {
        // Fails if the background is not a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
