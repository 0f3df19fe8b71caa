/*
 * Shows a signed-in user's courses: a header with photo, name, completed/total count, credits and
 * certificate count, above a four-tab pager of course lists. initView builds the four fragments
 * and the header, then calls getData, which fetches the course list, keeps it in mcourseBean and
 * on the application object, and requests progress for all course ids in one call.
 * getCourseProgress fills the header counters, sorts the courses into done, learning and
 * not-started lists by matching cid, and hands the full list to the first tab. On each tab change
 * ViewPagerListener pushes the matching list to its fragment, or shows a tip for errorType when no
 * progress data has arrived.
 */
package com.garvavia.jxjy.activity;

import android.annotation.TargetApi;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.application.JXJYApplication;
import com.garvavia.jxjy.base.BaseActivity;
import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.bean.CourseProgressBean;
import com.garvavia.jxjy.fragment.CourseAllFragment;
import com.garvavia.jxjy.fragment.CourseLearingDoneFragment;
import com.garvavia.jxjy.fragment.CourseLearningFragment;
import com.garvavia.jxjy.fragment.CourseUnstartFragment;
import com.garvavia.jxjy.http.HttpMethods;
import com.garvavia.jxjy.subscribers.ProgressSubscriber;
import com.garvavia.jxjy.subscribers.SubscriberOnNextListener;
import com.garvavia.jxjy.utils.BitmapUtils;
import com.garvavia.jxjy.utils.ImageLoader_1;
import com.garvavia.jxjy.utils.ImageLoader_2;
import com.garvavia.jxjy.utils.ThrowableUtils;
import com.garvavia.jxjy.widget.PagerTab;
import com.garvavia.jxjy.widget.XCRoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseActivity extends BaseActivity {
    private TextView username;
    private XCRoundImageView userPhoto;
    private TextView courseNum;
    private TextView courseFen;
    private TextView courseZhengshu;
    private ViewPager mViewPager;
    private CourseAllFragment courseAllFragment;
    private CourseLearingDoneFragment courseLearingDoneFragment;
    private CourseLearningFragment courseLearningFragment;
    private CourseUnstartFragment courseUnstartFragment;
    private ImageLoader_1 imageLoader;
    private ImageLoader_2 imageLoader2;
    private String userId;
    /**
     * Maps page position to fragment; keys 0 to 3 are filled in initView and must stay in the same
     * order as titles and as the cases in onPageSelected, since the adapter and the listener look
     * things up by the same position.
     */
    private Map<Integer, Fragment> mFragmentCache = new HashMap<>();
    /**
     * Tab captions for positions 0 to 3: all, done, learning, not started.
     */
    private String[] titles = new String[]{"全部", "已学习", "学习中", "未开始"};
    /**
     * Course list from the last successful getData response; the progress step uses it to turn
     * each cid back into a course entry.
     */
    private CourseBean mcourseBean;
    /**
     * The three per-status lists are cleared and refilled on each usable progress response, and
     * handed to tabs 1 to 3 when those tabs are selected.
     */
    private List<CourseBean.CourseListBean> mCourseListBeanListDone = new ArrayList<>();
    private List<CourseBean.CourseListBean> mCourseListBeanListLearning = new ArrayList<>();
    private List<CourseBean.CourseListBean> mCourseListBeanListUnstart = new ArrayList<>();
    /**
     * Set only when a progress response has a list and the course list is already known, so a
     * non-null value here also means mcourseBean is non-null.
     */
    private CourseProgressBean mCourseProgressBean;
    /**
     * Last error category from the course request; stays 0 until an error arrives and is passed to
     * a fragment's tipShow whenever a tab is selected without progress data.
     */
    private int errorType;

    /**
     * setBackground on the header needs API 16, which this annotation covers; the method wires
     * fragments, header and tabs first and starts the network load last, so every view the
     * callbacks touch already exists.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView() {
        imageLoader = new ImageLoader_1(this);
        imageLoader2 = new ImageLoader_2(this, R.mipmap.replace);
        courseAllFragment = new CourseAllFragment();
        courseLearingDoneFragment = new CourseLearingDoneFragment();
        courseLearningFragment = new CourseLearningFragment();
        courseUnstartFragment = new CourseUnstartFragment();
        // These keys decide page order; getItem and onPageSelected both find fragments by them.
        mFragmentCache.put(0, courseAllFragment);
        mFragmentCache.put(1, courseLearingDoneFragment);
        mFragmentCache.put(2, courseLearningFragment);
        mFragmentCache.put(3, courseUnstartFragment);
        courseNum = (TextView) findViewById(R.id.tv_course_num);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_course_header);
        // A stored picture named classBg takes priority as the header background; otherwise the
        // bundled header image is used.
        if (BitmapUtils.isPicExist("classBg")) {
            layout.setBackground(new BitmapDrawable(BitmapUtils.showAdPic(
                    "classBg")));
        } else {
            layout.setBackground(BitmapUtils
                    .readBitMap2Drawable(CourseActivity.this,
                            R.mipmap.ic_course_header_bg));
        }
        username = (TextView) findViewById(R.id.tv_username);
        userPhoto = (XCRoundImageView) findViewById(R.id.iv_user_photo);
        // Falls back to a single space when no username was saved at login, so the view is never
        // given null.
        username.setText(getSP("LOGIN").getString("login_username", null) == null ? " " : getSP(
                "LOGIN").getString("login_username", null));
        courseFen = (TextView) findViewById(R.id.tv_course_fen);
        courseZhengshu = (TextView) findViewById(R.id.tv_course_zhengshu);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        TextView titleTV = (TextView) findViewById(R.id.tv_title_title);
        titleTV.setText("我的课程");
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        PagerTab tab = (PagerTab) findViewById(R.id.tab);
        tab.setViewPager(mViewPager);
        // Page changes reach ViewPagerListener through the tab strip, which is bound to the pager
        // just above.
        tab.setOnPageChangeListener(new ViewPagerListener());
        getData();
    }

    public void getData() {
        // userId is read afresh on each call and sent as the final argument of the course request.
        userId = getSP("LOGIN").getString("login_user_id", null);
        Log.e("获取课程数据", getSP("LOGIN").getString("before_code", null));
        HttpMethods.getInstance(getSP("LOGIN").getString("before_code", null))
                .getCourse(new ProgressSubscriber<>(new SubscriberOnNextListener<CourseBean>() {
                    @Override
                    public void onNext(CourseBean courseBean) {
                        Log.e("courseBean", String.valueOf(courseBean));
                        if (courseBean != null && !"".equals(courseBean)) {
                            // Kept locally for the progress step and also on the application
                            // object; a null response only shows the failure toast and leaves
                            // earlier data in place.
                            mcourseBean = courseBean;
                            ((JXJYApplication) getApplicationContext())
                                    .setmCourseBean(courseBean);
                            // Builds a comma-separated id list in response order, e.g. cids a, b
                            // and c give "a,b,c"; an empty course list leaves it empty and no
                            // progress request is made.
                            String cids = "";
                            for (int i = 0; i < courseBean.getList().size(); i++) {
                                if (i == 0) {
                                    cids = courseBean.getList().get(i).getCid();
                                } else {
                                    cids += "," + courseBean.getList().get(i).getCid();
                                }
                            }
                            if (!"".equals(cids)) {
                                Log.e("cids=", cids);
                                getCourseProgress(cids);
                            }
                        } else {
                            Toast.makeText(CourseActivity.this, "课程数据获取失败！",
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Categories 1, 2 and 3 are handled alike: switch back to the first tab
                        // and let the all-courses fragment show the tip for that category; any
                        // other category is only stored and surfaces when a tab is selected.
                        errorType = ThrowableUtils.getExceptionType(e);
                        switch (errorType) {
                            case 1:
                                if (mViewPager != null) {
                                    mViewPager.setCurrentItem(0);
                                }
                                if (courseAllFragment != null) {
                                    courseAllFragment.tipShow(errorType);
                                }
                                break;
                            case 2:
                                if (mViewPager != null) {
                                    mViewPager.setCurrentItem(0);
                                }
                                if (courseAllFragment != null) {
                                    courseAllFragment.tipShow(errorType);
                                }
                                break;
                            case 3:
                                if (mViewPager != null) {
                                    mViewPager.setCurrentItem(0);
                                }
                                if (courseAllFragment != null) {
                                    courseAllFragment.tipShow(errorType);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }, this, false), userId);
    }

    /**
     * 获取课程进度
     *
     * @param courseIds 逗号分隔的课程id
     */
    private void getCourseProgress(String courseIds) {
        // Progress for all ids is requested in a single call; the stored before_code value is
        // passed both to getInstance and as a request argument before the id list.
        HttpMethods
                .getInstance(getSP("LOGIN").getString("before_code", null))
                .getCourseProgress(
                        new ProgressSubscriber<>(new SubscriberOnNextListener<CourseProgressBean>() {
                            @Override
                            public void onNext(CourseProgressBean courseProgressBean) {
                                Log.e("courseProgressBean=", String.valueOf(courseProgressBean));
                                // Header counters need only getCourse(); the list partition below
                                // is checked separately, so a response can update the header
                                // without updating the lists, or the reverse.
                                if (courseProgressBean != null && courseProgressBean.getCourse() != null) {
                                    ((JXJYApplication) getApplicationContext())
                                            .setmCourseProgressBean(courseProgressBean);
                                    if (courseProgressBean.getCourse().getClassCount() != null
                                            && courseProgressBean.getCourse().getCompleteNum() != null) {
                                        // Shows completed over total, e.g. complete 3 and class
                                        // count 10 give "3/10"; if either value is missing it
                                        // shows "0/0".
                                        courseNum.setText(courseProgressBean.getCourse()
                                                .getCompleteNum()
                                                + "/"
                                                + courseProgressBean.getCourse().getClassCount());
                                    } else {
                                        courseNum.setText("0/0");
                                    }
                                    // Credits and certificate count each fall back to "0" on their
                                    // own when absent.
                                    if (courseProgressBean.getCourse().getCredits() != null) {
                                        courseFen
                                                .setText(courseProgressBean.getCourse().getCredits() + "");
                                    } else {
                                        courseFen.setText("0");
                                    }
                                    if (courseProgressBean.getCourse().getCertificateNum() != null) {
                                        courseZhengshu.setText(courseProgressBean.getCourse()
                                                .getCertificateNum()
                                                + "");
                                    } else {
                                        courseZhengshu.setText("0");
                                    }
                                } else {
                                    Toast.makeText(CourseActivity.this, "获取数据失败!",
                                            Toast.LENGTH_LONG).show();
                                }
                                // The partition needs both the progress list and the course list
                                // from getData; if either is missing, the per-status lists and
                                // mCourseProgressBean keep their previous values.
                                if (courseProgressBean != null
                                        && !"".equals(courseProgressBean)
                                        && courseProgressBean.getList() != null
                                        && !"".equals(courseProgressBean.getList())
                                        && mcourseBean != null) {

                                    mCourseProgressBean = courseProgressBean;
                                    // Cleared first so a repeated response replaces the previous
                                    // sort instead of appending to it.
                                    mCourseListBeanListUnstart.clear();
                                    mCourseListBeanListLearning.clear();
                                    mCourseListBeanListDone.clear();
                                    // Each progress entry is matched to course entries by cid; a
                                    // course with no progress entry lands in none of the three
                                    // lists, and a cid repeated in either list adds the course
                                    // once per matching pair.
                                    for (int i = 0; i < courseProgressBean.getList()
                                            .size(); i++) {
                                        for (int j = 0; j < mcourseBean.getList().size(); j++) {
                                            if (mcourseBean.getList().get(j).getCid()
                                                    .equals(courseProgressBean.getList()
                                                            .get(i).getCid())) {
                                                // Status 0 goes to not started, 1 to learning, and 2
                                                // and 3 both to done; any other status leaves the
                                                // course out of every tab except the first.
                                                switch (courseProgressBean.getList()
                                                        .get(i).getLearning_status()) {
                                                    case 0:
                                                        //未开始
                                                        mCourseListBeanListUnstart.add(mcourseBean.getList()
                                                                .get(j));
                                                        break;
                                                    case 1:
                                                        //学习中
                                                        mCourseListBeanListLearning.add(mcourseBean.getList()
                                                                .get(j));
                                                        break;
                                                    case 2:
                                                        //已学习
                                                        mCourseListBeanListDone.add(mcourseBean.getList()
                                                                .get(j));
                                                        break;
                                                    case 3:
                                                        //同样加入已学习列表
                                                        mCourseListBeanListDone.add(mcourseBean.getList()
                                                                .get(j));
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // The first tab is fed directly here because it is the page on
                                // show, and selecting the page already shown does not call
                                // onPageSelected; mcourseBean is non-null whenever
                                // mCourseProgressBean is, given the partition guard above.
                                if (mCourseProgressBean != null
                                        && !"".equals(mCourseProgressBean)
                                        && courseAllFragment != null) {
                                    courseAllFragment.setData(mcourseBean.getList(),
                                            mCourseProgressBean.getList());
                                }
                                // Returns the pager to the first tab once data is in; tabs 1 to 3
                                // receive their lists only when onPageSelected runs for them.
                                mViewPager.setCurrentItem(0);

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A local variable, so the errorType field keeps the value set by
                                // the course request; only category 1 shows a toast, every other
                                // category is silent.
                                int errorType = ThrowableUtils.getExceptionType(e);
                                switch (errorType) {
                                    case 1:
                                        Toast.makeText(CourseActivity.this, "网络出现异常，请您坚持您的网络！",
                                                Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, this, false), getSP("LOGIN").getString("before_code", null),
                        courseIds);
    }

    @Override
    protected void onResume() {
        // Reloads the saved user photo on each resume, so the header shows whatever URL is stored
        // at that moment; relies on imageLoader and userPhoto having been set by initView.
        isOnline();
        if(getSP("LOGIN").getString("login_user_photo", null) != null){
            getSP("LOGIN").getString("login_user_photo", null);
            imageLoader.DisplayImage(getSP("LOGIN").getString("login_user_photo", null), userPhoto);
        }
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course;
    }

    /**
     * Page count, titles and fragments all come from the same position keys, so adding a page
     * means adding a cache entry, a title and a case in onPageSelected.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // Four after initView; getPageTitle indexes titles by the same position, so the array
            // must be at least as long as the cache.
            return mFragmentCache.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentCache.get(position);
        }
    }

    class ViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each status tab gets its own list plus the full progress list, so the fragment can
            // look up progress per course; without progress data the fragment instead shows a tip
            // for the stored errorType, which is 0 if no error was recorded.
            switch (position) {
                case 0:
                    if (mCourseProgressBean != null && !"".equals(mCourseProgressBean)
                            && courseAllFragment != null) {
                        // mcourseBean is non-null here because mCourseProgressBean is only set
                        // after checking it.
                        courseAllFragment.setData(mcourseBean.getList(), mCourseProgressBean.getList());
                    } else {
                        if (courseAllFragment != null) {
                            courseAllFragment.tipShow(errorType);
                        }
                    }
                    break;
                case 1:
                    //有进度数据则填充列表，否则显示错误提示
                    if (mCourseProgressBean != null && !"".equals(mCourseProgressBean) && courseLearingDoneFragment != null) {
                        courseLearingDoneFragment.setData(mCourseListBeanListDone, mCourseProgressBean.getList());
                    } else {
                        if (courseLearingDoneFragment != null) {
                            courseLearingDoneFragment.tipShow(errorType);
                        }
                    }
                    break;
                case 2:
                    if (mCourseProgressBean != null && !"".equals(mCourseProgressBean) && courseLearningFragment != null) {
                        courseLearningFragment.setData(mCourseListBeanListLearning, mCourseProgressBean.getList());
                    } else {
                        if (courseLearningFragment != null) {
                            courseLearningFragment.tipShow(errorType);
                        }
                    }
                    break;
                case 3:
                    if (mCourseProgressBean != null && !"".equals(mCourseProgressBean) && courseUnstartFragment != null) {
                        courseUnstartFragment.setData(mCourseListBeanListUnstart, mCourseProgressBean.getList());
                    } else {
                        if (courseUnstartFragment != null) {
                            courseUnstartFragment.tipShow(errorType);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
