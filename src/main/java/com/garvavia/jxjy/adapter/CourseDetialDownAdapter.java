/*
 * Shows a course's asset list for choosing lessons to download. Chapter rows carry a running
 * chapter number, and each node row shows either a selection box or its download state. Whether a
 * node has a download record is asked of DownDao on every draw, using the asset cid joined to the
 * user hash. Selection lives in downItem, keyed by list position and changed through changeIcon or
 * setAllChoise, and both redraw the list.
 */
package com.garvavia.jxjy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.bean.CourseProgressBean;
import com.garvavia.jxjy.dao.DownDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseDetialDownAdapter extends BaseAdapter {

    private List<CourseBean.CourseListBean.AssertBean> mList;
    private Context mContext;
    /**
     * Maps each list position to its selection state, where 0 means unselected and 1 means
     * selected. Every position, chapter rows included, starts at 0.
     */
    private Map<Integer,Integer> downItem = new HashMap<>();
    private Map<Integer,Integer> chapterCounter = new HashMap<>();
    private CourseProgressBean.CourseProgressItemBean mCourseProgressItemBean;
    private DownDao downDao ;
    /**
     * The decimal string of the stored login name's hash code, read once in the constructor. The
     * login name must be stored beforehand, because hashCode is called on the value read.
     */
    private final String username;

    public CourseDetialDownAdapter(Context context, List<CourseBean.CourseListBean.AssertBean> list) {
        downDao = new DownDao(context);
        username = ""+context.getSharedPreferences("LOGIN",Context.MODE_PRIVATE).getString("login_username", null).hashCode();
        // The list's size is read here, before getInitData checks for null, so the constructor
        // needs a non-null list.
        for (int i = 0; i < list.size(); i++) {
            downItem.put(i, 0);
        }
        mList = list;
        mContext = context;
        getInitData();
    }

    private void getInitData() {
        if(mList==null || "".equals(mList))return;
        //取出所有是chapater的节点，存入hashmap中
        int i =-1;
        for (int j = 0; j < mList.size(); j++) {
            if(mList.get(j).getChapter().equals("0")){
                i++;
                chapterCounter.put(j,i);
            }
        }
    }

    /**
     * Sets the selection state of the row at position.
     */
    public void changeIcon(int position,int state) {
        // The state is expected to be 0 or 1. Any other value leaves the row's time text and icon
        // as the layout draws them.
        downItem.put(position,state);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rootView;
        // A fresh view is inflated on every call, so the two row layouts are never mixed through
        // recycling.
        if (mList.get(position).getChapter().equals("0")) {
            rootView = View.inflate(mContext, R.layout.chapter_item, null);
            TextView mChapterName = (TextView) rootView.findViewById(R.id.tv_chapter_name);
            TextView mChapterCounter = (TextView) rootView.findViewById(R.id.tv_chapter_counter);
            mChapterName.setText(mList.get(position).getShort_title());
            mChapterCounter.setText("" + chapterCounter.get(position)+"");
        }else{
            rootView = View.inflate(mContext,R.layout.node_down_item,null);
            TextView NodeName = (TextView) rootView.findViewById(R.id.tv_node_name);
            NodeName.setText(mList.get(position).getTitle());
            TextView Time = (TextView) rootView.findViewById(R.id.tv_time);

            ImageView playimg = (ImageView) rootView.findViewById(R.id.iv_node_play);

            Log.e("hasFile===",downDao.hasNoRecord(mList.get(position).getCid()+"_"+username)+"===");

            // The record key is the cid plus "_" plus the user hash. When hasNoRecord is true the
            // row shows a checkbox; the other branch reads the download state.
            if(downDao.hasNoRecord(mList.get(position).getCid()+"_"+username)){
                // Only nodes without a download record can be selected. State 0 shows the lesson
                // length with the empty box icon, and state 1 shows the chosen icon.
                switch (downItem.get(position)) {
                    case 0://未选中
                        Time.setText(mList.get(position).getTime_length());
                        playimg.setBackgroundResource(R.mipmap.ic_all_chose);
                        break;
                    case 1://选中
                        Log.e("downItemID=",String.valueOf(downItem.get(position))+position+"变");
                        Time.setText(mList.get(position).getTime_length());
                        playimg.setBackgroundResource(R.mipmap.ic_choise_icon);
                        break;
                }
            }else{
                // A record exists on this branch, so getInfos is expected to return it. States 0
                // to 4 all show the same queued label with the download icon, and 5 shows the
                // finished label with the play icon. Any other state leaves the layout defaults.
                switch (downDao.getInfos(mList.get(position).getCid()+"_"+username).getDownState()) {
                    case 0:
                        Time.setText("下载队列中");
                        playimg.setBackgroundResource(R.mipmap.ic_down_vedio);
                        break;
                    case 1:
                        Time.setText("下载队列中");
                        playimg.setBackgroundResource(R.mipmap.ic_down_vedio);
                        break;
                    case 2:
                        Time.setText("下载队列中");
                        playimg.setBackgroundResource(R.mipmap.ic_down_vedio);
                        break;
                    case 3:
                        Time.setText("下载队列中");
                        playimg.setBackgroundResource(R.mipmap.ic_down_vedio);
                        break;
                    case 4:
                        Time.setText("下载队列中");
                        playimg.setBackgroundResource(R.mipmap.ic_down_vedio);
                        break;
                    case 5:
                        Time.setText("缓存完成");
                        playimg.setBackgroundResource(R.mipmap.ic_play_pre);
                        break;
                }
            }

        }
        return rootView;
    }

    /**
     * Sets every position, chapter rows included, to 1 or 0 and redraws the list. Rows that
     * already have a download record show their download state, so this has no visible effect on
     * them. A null or empty list changes nothing and triggers no redraw.
     */
    public void setAllChoise(boolean isAllChoise) {
        if(mList!=null){
            if(mList.size()>0 ){
                if(isAllChoise){
                    for (int i = 0; i < mList.size(); i++) {
                        downItem.put(i, 1);
                    }
                    notifyDataSetChanged();
                }else{
                    for (int i = 0; i < mList.size(); i++) {
                        downItem.put(i, 0);
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }
}
