/*
 * Shows a pull-to-refresh list of the user's courses and hands a tapped course to the course
 * detail screen. The data comes from the hosting CourseActivity: its getData is called by a
 * pull-down refresh and by the reload button, and the results come back through setData, or
 * through tipShow for error states. setData may arrive before the view exists, so onResume
 * rebuilds the adapter from the stored lists. A tap sends the course and its matching progress
 * entry to CourseDetialActivity.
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

/**
 * Must be hosted by CourseActivity, because the refresh paths cast getActivity() to it.
 */
public class CourseLearingDoneFragment extends Fragment implements AdapterView.OnItemClickListener{

    private View view;
    private XListView mListView;
    private Button refreshBtn;
    private TextView tip;
    private CourseAdapter adapter;
    private List<CourseBean.CourseListBean> mCourseListBean;
    private List<CourseProgressBean.CourseProgressItemBean> mCourseProgressItemBean;
    private View loadingProgress;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(),R.layout.fragment_course_all,null);
        initView();
        return view;
    }
    private void initView() {
        mListView= (XListView) view.findViewById(R.id.lv_my_course);
        tip = (TextView) view.findViewById(R.id.tv_tip);
        refreshBtn= (Button) view.findViewById(R.id.btn_reload);
        // The reload button hides the list, tip and button and shows only the spinner until
        // setData or tipShow replaces that state.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CourseActivity)getActivity()).getData();
                mListView.setVisibility(View.GONE);
                refreshBtn.setVisibility(View.GONE);
                tip.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
            }
        });
        // Load-more is turned off and the footer hidden, so pull-down refresh is the only gesture
        // this list handles.
        mListView.hideFooter();
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(listener);
        mListView.setOnItemClickListener(this);
        mListView.setPullRefreshEnable(true);
        // Looked up after the listeners are set, which works because the spinner is only touched
        // later, from clicks and data callbacks.
        loadingProgress = view.findViewById(R.id.loading_progress);
    }
    /**根据状态码显示提示*/
    public void tipShow(int stateCode){
        // Code 1 is a network error and code 3 a server error, and both offer the reload button.
        // Code 2, no purchased courses, hides it. Any other code leaves the screen as it is.
        switch (stateCode){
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
            default:
                break;
        }
    }
    /**
     * May come in before onCreateView(); then only the lists are kept, and onResume shows them.
     */
    public void setData(List<CourseBean.CourseListBean> courseListBean,List<CourseProgressBean.CourseProgressItemBean> mCourseProgressItemBean){
        mCourseListBean=courseListBean;
        this.mCourseProgressItemBean=mCourseProgressItemBean;
        if(mListView==null)
            return;
        // The refresh indicator is ended first, whatever data arrived.
        mListView.stopRefresh();
        // An empty or null course list, or a null progress list, shows the "courses finished"
        // message instead of the list.
        if(mCourseListBean!=null&&mCourseListBean.size()>0&&this.mCourseProgressItemBean!=null){
            mListView.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            tip.setVisibility(View.GONE);
            adapter = new CourseAdapter(getActivity(),mCourseListBean,this.mCourseProgressItemBean);
            mListView.setAdapter(adapter);
        }else{
            mListView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            tip.setVisibility(View.VISIBLE);
            tip.setText("课程学完啦！可以逛逛商城哦~");
        }
    }
    /**
     * Ends the pull-to-refresh indicator without touching the data or visibility. It needs the
     * view to exist.
     */
    public void stop(){
        mListView.stopRefresh();
    }
    /**下面都是xlistview的刷新和加载更多以及点击方法*/
    private XListView.IXListViewListener listener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            ((CourseActivity)getActivity()).getData();
        }

        @Override
        public void onLoadMore() {

        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The empty-string comparison never matches a List, so only the null check has effect. The
        // row id is the tapped course's index (the list header is not counted).
        if(mCourseListBean!=null&&!"".equals(mCourseListBean)){
            Intent intent = new Intent(getActivity(),CourseDetialActivity.class);
            intent.putExtra("course_url", mCourseListBean.get((int) id));
            // The loop does not break, so the last progress entry with the same cid is the one
            // passed on. If none matches, the detail screen gets no progress extra.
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
        // Redraws only when both lists are stored. When the progress list is still null, the view
        // keeps whatever state it already shows.
        if(mCourseListBean!=null&&mCourseProgressItemBean!=null){
            if (mCourseListBean!=null&&mCourseListBean.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                tip.setVisibility(View.GONE);
                adapter = new CourseAdapter(getActivity(), mCourseListBean, mCourseProgressItemBean);
                mListView.setAdapter(adapter);
            } else {
                mListView.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                tip.setVisibility(View.VISIBLE);
                tip.setText("课程学完啦！可以逛逛商城哦~");
            }
        }
        super.onResume();
    }
}
