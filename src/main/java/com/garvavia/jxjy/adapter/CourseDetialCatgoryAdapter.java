/*
 * Shows a course's asset list as a chapter outline. Rows whose chapter value is "0" are chapter
 * headers with a running chapter number, and all other rows are lesson nodes. A node row takes its
 * icon and connector line colour from its asset's status in the progress entry's asset map. The
 * node at mCurrentPlayPosition shows the highlighted play icon. Chapter numbers are computed once
 * in the constructor, so later changes to the list keep the old numbering.
 */
package com.garvavia.jxjy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.bean.CourseProgressBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseDetialCatgoryAdapter extends BaseAdapter {

    private List<CourseBean.CourseListBean.AssertBean> mList;
    private Context mContext;
    /**
     * Starts at 1, so until setCurrentPlayPosition is called the row at position 1 draws as
     * playing.
     */
    private int mCurrentPlayPosition = 1 ;
    private CourseProgressBean.CourseProgressItemBean mCourseProgressItemBean;
    /**
     * Maps the list position of each chapter row to its zero-based chapter index.
     */
    private Map<Integer,Integer> chapterCounter = new HashMap<>();
    /**
     * The progress entry must be non-null whenever the list has node rows, because getView reads
     * its asset map for each node.
     */
    public CourseDetialCatgoryAdapter(Context context, List<CourseBean.CourseListBean.AssertBean> list,CourseProgressBean.CourseProgressItemBean courseProgressItemBean) {
        mList = list;
        mContext = context;
        mCourseProgressItemBean = courseProgressItemBean;
        //取出所有是chapater的节点，存入hashmap中
        getInitData();
    }

    private void getInitData() {
        if(mList==null || "".equals(mList))return;
        //取出所有是chapater的节点，存入hashmap中
        int i =-1;
        // For example, chapter rows at positions 0, 3 and 7 give {0:0, 3:1, 7:2}.
        for (int j = 0; j < mList.size(); j++) {
            if(mList.get(j).getChapter().equals("0")){
                i++;
                chapterCounter.put(j,i);
            }
        }
    }


    /**
     * Redraws the list so that only the node at this position shows the highlighted icon. Passing
     * a chapter row's position highlights nothing, because chapter rows have no play icon.
     */
    public void setCurrentPlayPosition(int position) {
        mCurrentPlayPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView;
        // A fresh view is inflated on every call, so chapter and node rows never receive each
        // other's recycled layout.
        if (mList.get(position).getChapter().equals("0")) {
            rootView = View.inflate(mContext, R.layout.chapter_item, null);
            TextView mChapterName = (TextView) rootView.findViewById(R.id.tv_chapter_name);
            TextView mChapterCounter = (TextView) rootView.findViewById(R.id.tv_chapter_counter);
            mChapterName.setText(mList.get(position).getShort_title());
            // Shows the zero-based index as it is stored, so the first chapter reads 0.
            mChapterCounter.setText("" + chapterCounter.get(position)+"");
        }else{
            rootView = View.inflate(mContext,R.layout.node_item,null);
            TextView NodeName = (TextView) rootView.findViewById(R.id.tv_node_name);
            View vTopLine = rootView.findViewById(R.id.v_top_line);
            View vBottomLine = rootView.findViewById(R.id.v_bottom_line);
            ImageView ivNodeIcon = (ImageView) rootView.findViewById(R.id.iv_node_icon);
            // Status "0" and a missing entry both draw the plain icon with grey lines. Status "1"
            // draws the learned icon with blue lines. Any other status draws the learned icon with
            // grey lines.
            if(mCourseProgressItemBean.getAssetList().containsKey(mList.get(position).getCid())){
                if(mCourseProgressItemBean.getAssetList().get(mList.get(position).getCid()).getStatus().equals("0")){
                    ivNodeIcon.setBackgroundResource(R.mipmap.ic_node);
                    vTopLine.setBackgroundColor(mContext.getResources().getColor(R.color.chapter_unline_D1D1D1));
                    vBottomLine.setBackgroundColor(mContext.getResources().getColor(R.color.chapter_unline_D1D1D1));
                }else if(mCourseProgressItemBean.getAssetList().get(mList.get(position).getCid()).getStatus().equals("1")) {
                    ivNodeIcon.setBackgroundResource(R.mipmap.ic_node_learn);
                    vTopLine.setBackgroundColor(mContext.getResources().getColor(R.color.chapter_line_00afeb));
                    vBottomLine.setBackgroundColor(mContext.getResources().getColor(R.color.chapter_line_00afeb));
                }else {
                    ivNodeIcon.setBackgroundResource(R.mipmap.ic_node_learn);
                    vTopLine.setBackgroundColor(mContext.getResources().getColor(R.color.chapter_unline_D1D1D1));
                    vBottomLine.setBackgroundColor(mContext.getResources().getColor(R.color.chapter_unline_D1D1D1));
                }
            }else{
                ivNodeIcon.setBackgroundResource(R.mipmap.ic_node);
                vTopLine.setBackgroundColor(mContext.getResources().getColor(R.color.chapter_unline_D1D1D1));
                vBottomLine.setBackgroundColor(mContext.getResources().getColor(R.color.chapter_unline_D1D1D1));
            }

            NodeName.setText(mList.get(position).getTitle());
            TextView Time = (TextView) rootView.findViewById(R.id.tv_time);
            Time.setText(mList.get(position).getTime_length());
            ImageView playimg = (ImageView) rootView.findViewById(R.id.iv_node_play);
            // The position is compared against the full list, chapter rows included.
            if(mCurrentPlayPosition==position){
                playimg.setBackgroundResource(R.mipmap.ic_play_pre);
            }else {
                playimg.setBackgroundResource(R.mipmap.ic_play);
            }
        }
        return rootView;
    }
}
