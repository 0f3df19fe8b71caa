/*
 * Fragment that shows the full course list, with each course's progress, in a pull-to-refresh
 * list, and shows tip text and a reload button for empty or failed states. The host CourseActivity
 * fetches the data. The reload button and pull-to-refresh both ask it for data through getData,
 * and it sends results back through setData, tipShow and stop. Views are bound again on each
 * onResume. The lists last handed to setData are kept in fields, so a resume can redraw them even
 * if they arrived before the views existed.
 */
package com.garvavia.jxjy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.activity.CourseActivity;
import com.garvavia.jxjy.adapter.CourseAdapter;
import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.bean.CourseProgressBean;
import com.garvavia.jxjy.widget.XListView;

import java.util.List;

/**
 * 全部 课程列表碎片
 */
public class CourseAllFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; initView finds every child view inside it, so this must
     * be set before onResume runs.
     */
    private View view;
    private XListView mListView;
    private CourseAdapter adapter;
    private View loadingProgress;
    private Button refreshBtn;
    private TextView tip;

    /**
     * Last lists passed to setData. onResume uses them to rebuild the adapter, and null means
     * nothing has arrived yet.
     */
    private List<CourseBean.CourseListBean> mCourseListBean;
    private List<CourseProgressBean.CourseProgressItemBean> mCourseProgressItemBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_course_all, null);
        return view;
    }

    /**
     * Runs on every onResume, so views are looked up and listeners attached again each time.
     * loadingProgress is looked up last, but the click handler and the data callbacks only read it
     * later.
     */
    private void initView() {
        mListView = (XListView) view.findViewById(R.id.lv_my_course);
        tip = (TextView) view.findViewById(R.id.tv_tip);
        refreshBtn = (Button) view.findViewById(R.id.btn_reload);
        // Reload asks the activity for new data, then hides the list, tip and button and shows the
        // spinner. That layout stays until setData or tipShow replaces it.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CourseActivity)getActivity()).getData();
                mListView.setVisibility(View.GONE);
                refreshBtn.setVisibility(View.GONE);
                tip.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
            }
        });

        //禁止上拉自动到底部
        mListView.hideFooter();
        // Only pull-down refresh is active; the load-more callback below is empty.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(listener);
        mListView.setPullRefreshEnable(true);

		/*
         * 初始化加载进度条
		 */
        loadingProgress = view.findViewById(R.id.loading_progress);
    }

    /**
     * Pull-down refresh sends the same activity request as the reload button. The list's refresh
     * indicator is stopped later by setData or stop.
     */
    private XListView.IXListViewListener listener = new XListView.IXListViewListener() {
        // 下拉刷新
        @Override
        public void onRefresh() {
            ((CourseActivity)getActivity()).getData();
        }

        // 上拉加载更多
        @Override
        public void onLoadMore() {
        }
    };

    /**
     * 根据state值，显示出不同的布局
     * @param state 显示的状态值
     */
    public void tipShow(int state) {
        // 1 shows a network error with the reload button, 2 shows "not bought yet" without the
        // button, and 3 shows a server failure with the button. Any other value changes nothing,
        // and so does a call before initView has bound the views.
        if (mListView == null)
            return;
        switch (state) {
            case 1://网络错误显示
                mListView.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                tip.setVisibility(View.VISIBLE);
                refreshBtn.setVisibility(View.VISIBLE);
                tip.setText("网络出现异常！");
                break;
            case 2://未买课时显示
                mListView.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                tip.setVisibility(View.VISIBLE);
                refreshBtn.setVisibility(View.GONE);
                tip.setText("您还未买课，到商城逛逛吧~");
                break;
            case 3://服务器返回失败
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
        // mListView stays null until the first onResume, which then shows the lists kept above.
        if (mListView == null)
            return;
        // Ends the pull-to-refresh animation whether the new data is usable or not.
        mListView.stopRefresh();
        // A missing progress list counts as empty. For example, a course list of size 3 with a
        // null progress list still shows the not-bought tip and no list. The reload button keeps
        // whatever visibility it had before.
        if (mCourseListBean == null || mCourseListBean.size() <= 0 || mCourseProgressItemBean == null) {
            mListView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            tip.setVisibility(View.VISIBLE);
            tip.setText("您还未买课，到商城逛逛吧~");
            return;
        }
        mListView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        adapter = new CourseAdapter(getActivity(), mCourseListBean, mCourseProgressItemBean);
        mListView.setAdapter(adapter);
    }

    /**
     * Ends the pull-to-refresh animation without changing the layout; relies on mListView having
     * been bound by onResume.
     */
    public void stop(){
        mListView.stopRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        initView();
        // Either list null means data has not arrived yet, so the current layout is kept.
        if(mCourseListBean == null || mCourseProgressItemBean == null) {
            // 数据尚未加载，保持当前布局
        }else if (mCourseListBean == null || mCourseListBean.size() <= 0) {
            mListView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            tip.setVisibility(View.VISIBLE);
            tip.setText("您还未买课，到商城逛逛吧~");
        } else {
            mListView.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            adapter = new CourseAdapter(getActivity(), mCourseListBean, mCourseProgressItemBean);
            mListView.setAdapter(adapter);
        }
        super.onResume();
    }
}
