/*
 * Shows the user's in-progress courses in a pull-to-refresh XListView, with the data supplied from
 * outside through setData. Pull-to-refresh and the reload button both call getData on the host
 * activity, which is cast to CourseActivity, so the fragment must live in one. The list, loading
 * progress, tip text and reload button share one screen, and setData, tipShow, onResume and the
 * reload handler each switch their visibility. Both lists are kept in fields so that onResume can
 * rebuild the adapter when data arrived before the view existed. Tapping a row opens
 * CourseDetialActivity with that course and its matching progress entry.
 */
package com.garvavia.jxjy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.activity.CourseActivity;
import com.garvavia.jxjy.activity.CourseDetialActivity;
import com.garvavia.jxjy.adapter.CourseAdapter;
import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.bean.CourseProgressBean;
import com.garvavia.jxjy.widget.XListView;

import java.util.List;

public class CourseLearningFragment extends Fragment implements AdapterView.OnItemClickListener {


    private XListView mListView;
    private View view;
    /**
     * Courses shown by the list, null until setData runs; onItemClick indexes it by row id, so ids
     * must equal positions in this list.
     */
    private List<CourseBean.CourseListBean> mCourseListBean;
    /**
     * Progress entries, matched to courses by cid in onItemClick.
     */
    private List<CourseProgressBean.CourseProgressItemBean> mCourseProgressItemBean;
    private CourseAdapter adapter;
    private TextView tip;
    private Button refreshBtn;
    private View loadingProgress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null parent is passed, so layout params on the root of fragment_course_all are not
        // taken from the container.
        view = View.inflate(getActivity(), R.layout.fragment_course_all, null);
        initView();
        return view;
    }

    private void initView() {
        mListView = (XListView) view.findViewById(R.id.lv_my_course);
        tip = (TextView) view.findViewById(R.id.tv_tip);
        refreshBtn = (Button) view.findViewById(R.id.btn_reload);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CourseActivity) getActivity()).getData();
                mListView.setVisibility(View.GONE);
                refreshBtn.setVisibility(View.GONE);
                tip.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
            }
        });
        // Loading more is turned off and only pull-to-refresh stays on, so onLoadMore in listener
        // is never needed.
        mListView.hideFooter();
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(listener);
        mListView.setOnItemClickListener(this);
        mListView.setPullRefreshEnable(true);
        // Found after the click listener is set, which is fine because onClick can only run after
        // initView has returned.
        loadingProgress = view.findViewById(R.id.loading_progress);

    }

    /**
     * 发生异常时展示界面
     */
    public void tipShow(int falg) {

        // 1 is a network error and 3 a server error, both with the reload button shown; 2 means no
        // course bought yet, and the button is hidden since reloading would not help; any other
        // value changes nothing.
        switch (falg) {
            case 1:
                mListView.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                tip.setVisibility(View.VISIBLE);
                refreshBtn.setVisibility(View.VISIBLE);
                tip.setText("网络出现异常！");

                break;
            case 2:
                mListView.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                tip.setVisibility(View.VISIBLE);
                refreshBtn.setVisibility(View.GONE);
                tip.setText("您还未买课，到商城逛逛吧~");

                break;
            case 3:
                mListView.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                tip.setVisibility(View.VISIBLE);
                refreshBtn.setVisibility(View.VISIBLE);
                tip.setText("服务器出小差了！");

                break;
        }


    }


    public void setData(List<CourseBean.CourseListBean> mCourseListBean, List<CourseProgressBean.CourseProgressItemBean> mCourseProgressItemBean) {
        this.mCourseListBean = mCourseListBean;
        this.mCourseProgressItemBean = mCourseProgressItemBean;
        if (mListView == null) {
            return;// no view yet: onResume shows the lists kept above
        }
        // Ends the pull-to-refresh header that onRefresh may have started.
        mListView.stopRefresh();


        // A null or empty list shows the "no course in progress" tip instead of the list.
        if (mCourseListBean != null && mCourseListBean.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            tip.setVisibility(View.GONE);
            // A new adapter is built on every call rather than the old one being updated.
            adapter = new CourseAdapter(getActivity(), mCourseListBean, mCourseProgressItemBean);
            mListView.setAdapter(adapter);

        } else {
            mListView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            tip.setVisibility(View.VISIBLE);
            tip.setText("当前没有学习中的课程哦~");
        }

    }


    private XListView.IXListViewListener listener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Throws ClassCastException if the host activity is not a CourseActivity.
            CourseActivity activity = (CourseActivity) getActivity();
            activity.getData();

        }

        @Override
        public void onLoadMore() {

        }
    };

    /**
     * Ends the refresh header without touching the list or tip; onCreateView must have run first,
     * since mListView is null before it.
     */
    public void stop() {
        mListView.stopRefresh();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (mCourseListBean != null && !"".equals(mCourseListBean)) {
            Intent intent = new Intent(getActivity(), CourseDetialActivity.class);
            // The row id, not position, picks the course, e.g. id 2 sends the third course.
            intent.putExtra("course_url", mCourseListBean.get((int) id));
            // putExtra replaces the value under the same key, so if several entries share the cid
            // the last one is sent; if none match, no progress extra is added.
            for (CourseProgressBean.CourseProgressItemBean item : mCourseProgressItemBean) {
                if (item.getCid().equals(mCourseListBean.get((int) id).getCid())) {
                    intent.putExtra("course_chapter_detial", item);
                }
            }
            startActivity(intent);

        }
    }

    @Override
    public void onResume() {
        // Both lists must be non-null; this redraws data that setData stored while the view did
        // not yet exist.
        if (mCourseListBean != null && mCourseProgressItemBean != null) {

            if (mCourseListBean != null && mCourseListBean.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                tip.setVisibility(View.GONE);
                adapter = new CourseAdapter(getActivity(), mCourseListBean, mCourseProgressItemBean);
                mListView.setAdapter(adapter);
            } else {
                mListView.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                tip.setVisibility(View.VISIBLE);
                tip.setText("当前没有学习中的课程哦~");
            }

        }
        super.onResume();
    }
}
