/*
 * Shows the list of exams that have not been passed, inside the host TestActivity, or a tip
 * message when there is nothing to list or loading failed. onCreateView inflates the layout and
 * wires the views in initView. A pull-down refresh or the reload button asks the activity to call
 * getData. The activity then reports back through setData with the exam and progress lists, or
 * through tipShow with an error code. Both methods use the views, so they expect onCreateView to
 * have run first.
 */
package com.garvavia.jxjy.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.activity.TestActivity;
import com.garvavia.jxjy.adapter.TestAdapter;
import com.garvavia.jxjy.bean.ExamBean;
import com.garvavia.jxjy.bean.ExamProgressBean;
import com.garvavia.jxjy.widget.XListView;

import java.util.List;

@SuppressLint("NewApi")
public class TestNoPassFragment extends Fragment {
    /**
     * Root of the inflated layout; initView finds every child view through it.
     */
    private View view;
    private XListView mListView;
    private TextView tip;
    private Button refreshBtn;
    /**
     * Lists from the last setData call; the adapter is built from these same lists.
     */
    private List<ExamBean.ExamListBean> mExamListBean;
    private List<ExamProgressBean.ExamProgressItemBean> mExamProgressItemBean;
    private View loadingProgress;
    private TestAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_test_all, null);
        initView();
        return view;
    }

    public void setData(List<ExamBean.ExamListBean> mExamListBean, List<ExamProgressBean.ExamProgressItemBean> mExamProgressItemBean) {
        this.mExamListBean = mExamListBean;
        this.mExamProgressItemBean = mExamProgressItemBean;
        // Stops the pull-to-refresh header that onRefresh left running.
        if (mListView != null) {
            mListView.stopRefresh();
        }

        // A non-empty list replaces the adapter with a new TestAdapter on every call. Null or
        // empty input shows the "no failed exams" tip instead. Neither branch changes refreshBtn,
        // so it keeps whatever state it had before.
        if (mExamListBean != null && mExamListBean.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            tip.setVisibility(View.GONE);
            adapter = new TestAdapter(getActivity(), mExamListBean, mExamProgressItemBean);
            mListView.setAdapter(adapter);
        } else {
            mListView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            tip.setVisibility(View.VISIBLE);
            tip.setText("您未有未通过的考试！");
        }

    }

    /**
     * Error codes 1 (network) and 3 (server) show the reload button. Code 2 (no course bought)
     * hides it. Any other code changes nothing on screen.
     */
    public void tipShow(int err) {
        switch (err) {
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

    private void initView() {
        mListView = view.findViewById(R.id.lv_my_course);
        tip = view.findViewById(R.id.tv_tip);
        refreshBtn = view.findViewById(R.id.btn_reload);
        // The reload button triggers a new fetch and hides everything but the spinner until
        // setData or tipShow decides what to show. The cast requires the host activity to be a
        // TestActivity.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TestActivity) getActivity()).getData();
                mListView.setVisibility(View.GONE);
                refreshBtn.setVisibility(View.GONE);
                tip.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);

            }
        });
        // Only pull-down refresh is enabled. The footer and load-more are turned off, so
        // onLoadMore is left empty.
        mListView.hideFooter();
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(listener);
        mListView.setPullRefreshEnable(true);
        // Looked up after the click listener is set; the listener and setData read it only later,
        // once it is assigned.
        loadingProgress = view.findViewById(R.id.loading_progress);
    }


    /**
     * Created when the fragment is constructed, so it already exists when initView registers it.
     */
    private XListView.IXListViewListener listener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            ((TestActivity) getActivity()).getData();

        }

        @Override
        public void onLoadMore() {
        }
    };

}
