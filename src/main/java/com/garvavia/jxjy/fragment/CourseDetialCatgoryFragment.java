/*
 * Fragment that lists one course's assets as a catalog and starts video playback when a playable
 * row is tapped. setData builds the adapter from the course and its progress. The highlighted row
 * is stored in the shared preferences file vedio_sp_name under vedio_play_current_item: a tap
 * writes it, and the next setData reads it back. The host CourseDetialActivity plays the video and
 * calls reFrashItem to move the highlight.
 */
package com.garvavia.jxjy.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.activity.CourseDetialActivity;
import com.garvavia.jxjy.adapter.CourseDetialCatgoryAdapter;
import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.bean.CourseProgressBean;

/**
 * 课程 目录碎片
 */
@SuppressLint("ValidFragment")
public class CourseDetialCatgoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private CourseDetialCatgoryAdapter mAdapter;
    private CourseBean.CourseListBean mCourseDetialBean;
    private CourseProgressBean.CourseProgressItemBean mCourseProgressItemBean;

    private Context mContext;

    /**
     * Constructor that takes an argument, hence the lint suppression; the context is only stored.
     */
    @SuppressLint("ValidFragment")
    public CourseDetialCatgoryFragment(Context context) {
        mContext = context;
    }

    private View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_course_detial_catgory, null);
        initView();
        return view;
    }

    private void initView() {
        mListView = (ListView) view.findViewById(R.id.lv_my_course);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Needs onCreateView to have bound mListView and a non-null course. When no position has been
     * saved, the highlight defaults to 1.
     */
    public void setData(CourseBean.CourseListBean courseDetialBean, CourseProgressBean.CourseProgressItemBean courseProgressItemBean) {
        mCourseDetialBean = courseDetialBean;
        mCourseProgressItemBean = courseProgressItemBean;

        mAdapter = new CourseDetialCatgoryAdapter(getActivity(), courseDetialBean.getAssetList(), courseProgressItemBean);
        mAdapter.setCurrentPlayPosition(getActivity().getSharedPreferences("vedio_sp_name", Context.MODE_PRIVATE).getInt("vedio_play_current_item", 1));
        mListView.setAdapter(mAdapter);
    }


    /**
     * 因为视频，自动播放完，播放下一条，更新listView的当前item
     * @param currentPosition
     */
    public void reFrashItem(int currentPosition){
        mAdapter.setCurrentPlayPosition(currentPosition);
    }

    /**
     * 课程的item，播放视频
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A row plays only if its chapter is not "0" and it has at least one media entry, and only
        // the first media URL is used. For example, tapping position 4 with chapter "2" and two
        // media entries plays media 0, saves 4 and highlights row 4. Tapping a chapter "0" row
        // does nothing.
        if (!mCourseDetialBean.getAssetList().get(position).getChapter().equals("0")
                && mCourseDetialBean.getAssetList().get(position).getMedia() != null && mCourseDetialBean.getAssetList().get(position).getMedia().size()>0){
            //开始播放视屏
            ((CourseDetialActivity)getActivity()).VedioPlay(mCourseDetialBean.getAssetList().get(position).getMedia().get(0).getUrl(), position);
            // commit writes synchronously, so the saved position is on disk before the highlight
            // moves.
            getActivity().getSharedPreferences("vedio_sp_name", Context.MODE_PRIVATE).edit().putInt("vedio_play_current_item", position).commit();
            mAdapter.setCurrentPlayPosition(position);
        }
    }

}
