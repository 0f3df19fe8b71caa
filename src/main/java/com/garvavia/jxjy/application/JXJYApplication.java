/*
 * Keeps one process-wide store of objects that screens hand to each other. It holds a static
 * application context, a list of live activities, references to the main and question-answering
 * activities, a Handler, the main tab host with its bottom bar buttons, and the latest loaded
 * profile list, course, progress and exam data. Apart from the context and the activity list,
 * every field starts null and changes only through its setter; nothing here copies, clears or
 * checks the values.
 */
package com.garvavia.jxjy.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.garvavia.jxjy.bean.CodeConfigBean;
import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.bean.CourseProgressBean;
import com.garvavia.jxjy.bean.ExamQuestionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The application object: holds the state that several screens share (the main tab host and its
 * bottom buttons, the open activities, the loaded course and exam data).
 */
public class JXJYApplication extends Application {

    /**
     * Static so that getContext works without an application instance; it stays null until
     * onCreate has run.
     */
    private static Context context;

    /**
     * Used as a stack: addAliveActivity pushes onto the end and removeLastAliveActivity pops from
     * the end.
     */
    private List<Activity> aliveActivities = new ArrayList<>();
    private Activity mainActivity;
    private Activity doQuestionActivity;
    private Handler handler;

    /**
     * These view references point into the layout of whichever activity set them.
     */
    private TabHost mTabHost;
    private RadioButton mIndext;
    private RadioButton mShop;
    private RadioButton mCourse;
    private RadioButton mTest;
    private RadioButton mProfil;
    private RelativeLayout mBottomLayout;
    private RadioGroup mBottomRadioGroup;

    /**
     * Same element type as CodeConfigBean.getUSER, so a loaded configuration's USER list can be
     * stored here as it is.
     */
    private List<CodeConfigBean.ProfilListBean> profileInfo;
    private CourseBean mCourseBean;
    private CourseProgressBean mCourseProgressBean;
    private ExamQuestionBean mExamQuestionBean;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so keeping it in a static field
        // does not hold on to any activity.
        context = getApplicationContext();
    }

    /**
     * The application context, for classes that have no Context of their own.
     */
    public static Context getContext() {
        return context;
    }

    public void addAliveActivity(Activity activity) {
        aliveActivities.add(activity);
    }

    /**
     * Forgets the activity added last.
     */
    public void removeLastAliveActivity() {
        // On an empty list, size() - 1 is -1 and remove throws IndexOutOfBoundsException, so each
        // call must follow a matching addAliveActivity.
        aliveActivities.remove(aliveActivities.size() - 1);
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public Activity getDoQuestionActivity() {
        return doQuestionActivity;
    }

    public void setDoQuestionActivity(Activity doQuestionActivity) {
        this.doQuestionActivity = doQuestionActivity;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public TabHost getmTabHost() {
        return mTabHost;
    }

    public void setmTabHost(TabHost mTabHost) {
        this.mTabHost = mTabHost;
    }

    public RadioButton getmIndext() {
        return mIndext;
    }

    public void setmIndext(RadioButton mIndext) {
        this.mIndext = mIndext;
    }

    public RadioButton getmShop() {
        return mShop;
    }

    public void setmShop(RadioButton mShop) {
        this.mShop = mShop;
    }

    public RadioButton getmCourse() {
        return mCourse;
    }

    public void setmCourse(RadioButton mCourse) {
        this.mCourse = mCourse;
    }

    public RadioButton getmTest() {
        return mTest;
    }

    public void setmTest(RadioButton mTest) {
        this.mTest = mTest;
    }

    public RadioButton getmProfil() {
        return mProfil;
    }

    public void setmProfil(RadioButton mProfil) {
        this.mProfil = mProfil;
    }

    public RelativeLayout getmBottomLayout() {
        return mBottomLayout;
    }

    public void setmBottomLayout(RelativeLayout mBottomLayout) {
        this.mBottomLayout = mBottomLayout;
    }

    public RadioGroup getmBottomRadioGroup() {
        return mBottomRadioGroup;
    }

    public void setmBottomRadioGroup(RadioGroup mBottomRadioGroup) {
        this.mBottomRadioGroup = mBottomRadioGroup;
    }

    public List<CodeConfigBean.ProfilListBean> getProfileInfo() {
        return profileInfo;
    }

    public void setProfileInfo(List<CodeConfigBean.ProfilListBean> profileInfo) {
        this.profileInfo = profileInfo;
    }

    public CourseBean getmCourseBean() {
        return mCourseBean;
    }

    public void setmCourseBean(CourseBean mCourseBean) {
        this.mCourseBean = mCourseBean;
    }

    public void setmCourseProgressBean(CourseProgressBean mCourseProgressBean) {
        this.mCourseProgressBean = mCourseProgressBean;
    }

    public ExamQuestionBean getmExamQuestionBean() {
        return mExamQuestionBean;
    }

    public void setmExamQuestionBean(ExamQuestionBean mExamQuestionBean) {
        this.mExamQuestionBean = mExamQuestionBean;
    }
}
