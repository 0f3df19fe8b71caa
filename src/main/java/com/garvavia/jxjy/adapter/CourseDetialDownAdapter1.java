/*
 * Drives a course's download list, where one flat list holds both chapter header rows and lesson
 * rows, and a chapter of "0" marks a header. The constructor seeds each position's selection flag,
 * then numbers the headers once. getView shows a header with its chapter number, or a lesson whose
 * icon and text come from one of two sources. If DownDao holds no record for the lesson's cid
 * joined with the hashed username, the selection flag sets them; otherwise the stored download
 * state does. changeIcon and setAllChoise change the flags and call notifyDataSetChanged so the
 * visible rows are redrawn.
 */
package com.garvavia.jxjy.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.dao.DownDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseDetialDownAdapter1 extends BaseAdapter {

    private Context mContext;
    /**
     * Maps the list position of each header row to its zero-based chapter index. For example,
     * headers at positions 0, 3 and 7 get 0, 1 and 2.
     */
    private Map<Integer,Integer> chapterCounter=new HashMap<>();
    private List<CourseBean.CourseListBean.AssertBean> mList;
    /**
     * Maps each position to its selection flag, where 1 means chosen and 0 means not.
     */
    private Map<Integer,Integer> downItem = new HashMap<>();
    private final String username;
    private DownDao downDao;

    public CourseDetialDownAdapter1(Context context, List<CourseBean.CourseListBean.AssertBean> list, Map<Integer,Boolean> map) {
        downDao = new DownDao(context);
        SharedPreferences login = context.getSharedPreferences("LOGIN",Context.MODE_PRIVATE);
        // A saved login_username is required here. Its hashCode, as a decimal string, becomes the
        // suffix of every DownDao key built in getView.
        username = login.getString("login_username",null).hashCode()+"";

        // Every position gets an entry, and a missing or false map value becomes 0, so getView can
        // unbox downItem.get(i) for each initial row. For example, a list of 4 with {2:true} gives
        // {0:0, 1:0, 2:1, 3:0}.
        for (int i = 0;i < list.size();i++) {
            if (map.containsKey(i)) {
                if (map.get(i)){
                    downItem.put(i,1);
                } else {
                    downItem.put(i,0);
                }
            } else {
                downItem.put(i,0);
            }
        }
        mList=list;
        mContext = context;
        getInitData();
    }

    //获得章节数据
    private void getInitData() {
            if (mList!=null&&!"".equals(mList)) {
                // Starting at -1 means the first header found is counted as chapter 0.
                int chapterCount=-1;
                for (int i=0;i<mList.size();i++) {

                    if (mList.get(i).getChapter().equals("0")){
                        chapterCount++;
                        chapterCounter.put(i,chapterCount);
                    }
                }

            }
    }
    //改变按钮
    public void changeIcon(int position,int state) {

        // A state other than 0 or 1 makes getView leave the
        // lesson's time and icon unchanged.
        downItem.put(position, state);

            this.notifyDataSetChanged();


    }
    @Override
    public int getCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // Only a new view builds a ViewHolder, which stores itself as the view's tag. Recycled
        // views reuse the holder found by getTag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_down_chapter_node,null);
            new ViewHolder(view);
        }
        ViewHolder holder = (ViewHolder) view.getTag();

        //如果是章节名称的话，那么第一行就显示名称
        if (mList.get(i).getChapter().equals("0")) {
            holder.chapter.setVisibility(View.VISIBLE);
            holder.node.setVisibility(View.GONE);
            // Only header positions are keys in chapterCounter, and this branch runs only for
            // headers.
            holder.chapterNum.setText(String.valueOf(chapterCounter.get(i)));
            //章节名称
            holder.chapterName.setText(mList.get(i).getShort_title());

        } else {
            holder.chapter.setVisibility(View.GONE);
            holder.node.setVisibility(View.VISIBLE);

            holder.nodeName.setText(mList.get(i).getTitle());
              Log.e("hasFile===",downDao.hasNoRecord(mList.get(i).getCid()+"_"+username)+"===");

                // When hasNoRecord is true, the icon shows whether the row is selected. Otherwise
                // the icon comes from the saved download state.
                if (downDao.hasNoRecord(mList.get(i).getCid()+"_"+username)) {
                    // The flag decides between two icons, while both cases show the lesson's time
                    // length.
                    switch (downItem.get(i)) {
                        case 0:
                            holder.time.setText(mList.get(i).getTime_length());
                            holder.playBtn.setBackgroundResource(R.mipmap.ic_all_chose);


                            break;
                        case 1:
                            Log.e("downItemID=",downItem.get(i)+""+i+"变");

                            holder.time.setText(mList.get(i).getTime_length());
                            holder.playBtn.setBackgroundResource(R.mipmap.ic_choise_icon);

                            break;

                    }
                } else {
                   // Reads the stored record for the same cid_username key. States 0 through 4 all
                   // show the queued text ("下载队列中") with the download icon, and 5 shows the cached
                   // text ("缓存完成") with the play icon. Any other state leaves whatever a recycled
                   // view last displayed.
                   switch (downDao.getInfos(mList.get(i).getCid()+"_"+username).getDownState()) {
                       case 0:
                           holder.time.setText("下载队列中");
                           holder.playBtn.setBackgroundResource(R.mipmap.ic_down_vedio);
                           break;
                       case 1:
                           holder.time.setText("下载队列中");
                           holder.playBtn.setBackgroundResource(R.mipmap.ic_down_vedio);

                           break;
                       case 2:
                           holder.time.setText("下载队列中");
                           holder.playBtn.setBackgroundResource(R.mipmap.ic_down_vedio);

                           break;
                       case 3:
                           holder.time.setText("下载队列中");
                           holder.playBtn.setBackgroundResource(R.mipmap.ic_down_vedio);

                           break;
                       case 4:
                           holder.time.setText("下载队列中");
                           holder.playBtn.setBackgroundResource(R.mipmap.ic_down_vedio);

                           break;
                       case 5:
                           holder.time.setText("缓存完成");
                           holder.playBtn.setBackgroundResource(R.mipmap.ic_play_pre);
                           break;
                   }

            }

        }

        return view;
    }

    //全选
    public void setAllChoise(boolean isAllChoise){
        // Writes the same flag to every position and refreshes. A null or empty list changes
        // nothing and triggers no redraw.
        if (mList!=null&&mList.size()>0) {
            if (isAllChoise) {
                for (int i=0;i<mList.size();i++) {
                    downItem.put(i, 1);
                }
                this.notifyDataSetChanged();
            } else {
                for (int i=0;i<mList.size();i++) {
                    downItem.put(i, 0);
                }
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches the row's child views so getView avoids repeated findViewById calls. Header and
     * lesson rows share one layout and toggle the visibility of its two sections.
     */
    class ViewHolder{


        LinearLayout chapter;
        TextView chapterName;
        TextView chapterNum;
        LinearLayout node;
        TextView nodeName;
        TextView time;
        ImageView playBtn;
        public ViewHolder(View view){

            chapter = (LinearLayout) view.findViewById(R.id.ll_chapter);
            chapterName = (TextView) view.findViewById(R.id.tv_chapter_name);
            chapterNum = (TextView) view.findViewById(R.id.tv_chapter_counter);
            node = (LinearLayout) view.findViewById(R.id.ll_node);
            nodeName = (TextView) view.findViewById(R.id.tv_node_name);
            time = (TextView) view.findViewById(R.id.tv_time);
            playBtn = (ImageView) view.findViewById(R.id.iv_node_play);
            view.setTag(this);

        }
    }
}
