/*
 * Shows the lessons of one course, passed in the launching intent under "courseNode", as a list
 * where each row can be selected for offline download, swiped to delete, or tapped to play.
 * Selection lives in downMap, keyed by list position; after every change a new
 * CourseDetialDownAdapter1 is built over the same map so the list redraws. sureDown turns selected
 * lessons that have no download record yet into VedioDownloadInfo records, saves them through
 * DownDao and hands them to DownloadManage. Tapping a row with a finished record opens
 * PlayLocationVedioActivity_v. doneReceiver rebuilds the list on DONE_ACTION and is registered
 * only between onResume and onPause.
 */
package com.garvavia.jxjy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.adapter.CourseDetialDownAdapter1;
import com.garvavia.jxjy.base.BaseActivity;
import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.bean.VedioDownloadInfo;
import com.garvavia.jxjy.dao.DownDao;
import com.garvavia.jxjy.manager.DownloadManage;
import com.garvavia.jxjy.swipe.SwipeMenu;
import com.garvavia.jxjy.swipe.SwipeMenuCreator;
import com.garvavia.jxjy.swipe.SwipeMenuItem;
import com.garvavia.jxjy.swipe.SwipeMenuListView;
import com.garvavia.jxjy.utils.BitmapUtils;
import com.garvavia.jxjy.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线课程详情/下载列表
 */
public class CourseDownDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
    private SwipeMenuListView mListView;
    private CourseDetialDownAdapter1 mAdapter;
    private CourseBean.CourseListBean mCourseDetialBean;
    private boolean isAllChoise=false;// true:全选 false:不全选
    /**
     * Positions index into mCourseDetialBean.getAssetList(). The same map is passed to every
     * adapter built in this class, so writing here and then rebuilding the adapter is how a row's
     * checked state changes on screen.
     */
    private Map<Integer,Boolean> downMap=new HashMap<>();// 章节位置 -> 是否选中下载
    private DownDao downDao;
    /**
     * Shared by onItemClick and sureDown. onItemClick does not reset it, so a row with no
     * downloadable media reuses the URL from the previous tap. sureDown clears it for each lesson.
     */
    private String downPath;
    private ImageView noChoise;
    private String username;// 登录用户名的哈希，用于下载记录标识和文件夹名
    private final File dir = new File(Environment.getExternalStorageDirectory(), "Download");// 文件下载到存储卡的目录
    /**
     * doneReceiver listens only for this action, through filter.
     */
    public static final String DONE_ACTION = "com.garvavia.jxjy.vedio.down.done";
    /**
     * Built once in initView and reused by every onResume registration.
     */
    private IntentFilter filter;

    /**
     * Batch of new records collected by one sureDown call. It is cleared after it is handed to
     * DownloadManage, so a later confirm does not queue the same records again.
     */
    private List<VedioDownloadInfo> downList = new ArrayList<>();

    /**
     * The other methods read mCourseDetialBean, downDao, username and filter, so they depend on
     * this method having run first.
     */
    @Override
    public void initView() {
        mCourseDetialBean = (CourseBean.CourseListBean) getIntent().getSerializableExtra("courseNode");// 接收章节数据源
        TextView tvTitle= (TextView)findViewById(R.id.tv_title_title);
        TextView sureDown= (TextView) findViewById(R.id.tv_sure_down);// 确定下载按钮
        LinearLayout back= (LinearLayout) findViewById(R.id.ll_title_back);// 退出按钮
        back.setOnClickListener(this);
        sureDown.setOnClickListener(this);
        mListView= (SwipeMenuListView) findViewById(R.id.lv_my_course);// 课程章节列表
        noChoise= (ImageView) findViewById(R.id.iv_no_chose);// 全选，不全选
        noChoise.setOnClickListener(this);
        tvTitle.setText("离线视频");

        downDao = new DownDao(this);// 下载记录数据库dao
        // Turns the hashCode of the stored login name into a decimal string. If no name is stored,
        // the hash of the literal "null" is used. Every record key is built as cid + "_" +
        // username, so records stay separate per account.
        username = "" + getSP("LOGIN").getString("login_username", "null").hashCode();// 登录用户名的哈希作为下载文件夹名

        filter = new IntentFilter(DONE_ACTION);


        mAdapter = new CourseDetialDownAdapter1(CourseDownDetailActivity.this, mCourseDetialBean.getAssetList(),downMap);// 适配器
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(CourseDownDetailActivity.this);

        // Each row gets exactly one swipe action, a delete button, which shows up as index 0 in
        // the click listener below.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(CourseDownDetailActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xDF, 0xDF,
                        0xDF)));
                deleteItem.setWidth(200);
                deleteItem.setIcon(R.mipmap.del_icon_normal);
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only index 0 exists, because the creator adds a single item.
                switch (index) {
                    case 0:// 删除
                        // Looks up the record with the same cid_username key that sureDown writes.
                        // If the lesson was never queued, the user just sees a toast.
                        VedioDownloadInfo info = downDao.getInfos(mCourseDetialBean.getAssetList().get(position).getCid() + "_" + username);
                        if (info != null) {
                            // Stops any running transfer first, then removes the database row and
                            // then the partial or finished file. That way the manager is no longer
                            // working on a record whose file is being deleted.
                            DownloadManage.getInstance().cancelSingle(info);// 取消下载
                            downDao.delete(info);// 删除下载记录
                            File file = new File(info.getSavepath());// 删除已下载文件
                            if (file.exists()) {
                                file.delete();
                            }
                            // Unchecks the row so the deleted lesson can be selected again, then
                            // rebuilds the adapter to show it.
                            downMap.put(position, false);
                            mAdapter = new CourseDetialDownAdapter1(CourseDownDetailActivity.this, mCourseDetialBean.getAssetList(),downMap);
                            mListView.setAdapter(mAdapter);
                        } else {
                            Toast.makeText(CourseDownDetailActivity.this, "您还没有选择下载此视频！", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_course_down_detial;
    }


    /**
     * Decides what a tap does. With no usable record, the row's checkbox flips. With a record
     * whose state is STATE_COMPULE, the local player opens. With any other state, a "still
     * downloading" toast is shown.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picks the URL of the first media entry whose is_download is "1". If none matches,
        // downPath keeps the value from an earlier call (or is null), and the row only toggles.
        if (!"".equals(mCourseDetialBean.getAssetList().get(position).getMedia()) && mCourseDetialBean.getAssetList().get(position).getMedia() !=null) {
            for (int i = 0; i < mCourseDetialBean.getAssetList().get(position).getMedia().size(); i++) {
                if (mCourseDetialBean.getAssetList().get(position).getMedia().get(i).getIs_download().equals("1")) {// 如果视频清晰度可以下载
                    downPath = mCourseDetialBean.getAssetList().get(position).getMedia().get(i).getUrl();// 视频路径
                    break;
                }
            }
        }
        // Joins the media path with the course CDN address. The result can be null, and the next
        // line treats null as "no record" so the row can still be toggled.
        String downUrl = StringUtils.getDownPath(downPath,mCourseDetialBean.getCdn_url());
        // hasNoRecord returning true is handled as "no matching record": the row only toggles its
        // selection. When it returns false, the existing record is looked up instead.
        boolean noRecord = downUrl == null || downDao.hasNoRecord(mCourseDetialBean.getAssetList().get(position).getCid() + "_" + username, downUrl);// 查询下载记录，为true时切换选中状态
        if (noRecord) {
            // Toggle rules: a missing key becomes true, true becomes false, false becomes true.
            // For example, the first tap on row 3 stores 3→true and a second tap stores 3→false.
            if (downMap.containsKey(position)) {
                if (downMap.get(position)) {
                    downMap.put(position,false);
                    mAdapter = new CourseDetialDownAdapter1(CourseDownDetailActivity.this, mCourseDetialBean.getAssetList(),downMap);
                    mListView.setAdapter(mAdapter);
                } else {
                    Log.e("containsKey2=",""+downMap.get(position));
                    downMap.put(position,true);
                    mAdapter = new CourseDetialDownAdapter1(CourseDownDetailActivity.this, mCourseDetialBean.getAssetList(),downMap);
                    mListView.setAdapter(mAdapter);
                }
            } else {
                downMap.put(position,true);
                mAdapter = new CourseDetialDownAdapter1(CourseDownDetailActivity.this, mCourseDetialBean.getAssetList(),downMap);
                mListView.setAdapter(mAdapter);
            }
        } else {// 已有下载记录
            // Same key format as the insert in sureDown, so this finds the record that made
            // hasNoRecord return false.
            VedioDownloadInfo info = downDao.getInfos(mCourseDetialBean.getAssetList().get(position).getCid() + "_" + username);
            if (info != null) {// 有此条下载数据
                if (info.getDownState() == DownloadManage.STATE_COMPULE) {// 下载完成
                    // 打开视频文件
                    Intent intent = new Intent(CourseDownDetailActivity.this, PlayLocationVedioActivity_v.class);
                    // The player receives the whole stored record, plus the course id and title
                    // and the lesson title.
                    intent.putExtra("vedio_location", info);// 传递视频信息
                    intent.putExtra("courseCid", mCourseDetialBean.getCid());
                    intent.putExtra("courseTitle", mCourseDetialBean.getTitle());
                    intent.putExtra("nodeTitle", mCourseDetialBean.getAssetList().get(position).getTitle());
                    startActivity(intent);
                } else {// 尚未下载完成
                    Toast.makeText(CourseDownDetailActivity.this, "视频正在下载！",Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    // 全选按钮
    public void choseBtn(){
        // Flips the all-select flag and swaps the icon to match. The icon always reflects the new
        // value of isAllChoise.
        if(!isAllChoise){
            noChoise.setImageBitmap(BitmapUtils.readBitMap(this, R.mipmap.ic_choise_icon));
            isAllChoise=true;
        }else{
            noChoise.setImageBitmap(BitmapUtils.readBitMap(this, R.mipmap.ic_all_chose));
            isAllChoise=false;
        }

        // Writes an entry for every position, so after this call downMap has a key for each
        // lesson. Later taps only overwrite those keys.
        if(isAllChoise){
            for(int i=0;i<mCourseDetialBean.getAssetList().size();i++){
                downMap.put(i,true);
            }
            mAdapter = new CourseDetialDownAdapter1(CourseDownDetailActivity.this, mCourseDetialBean.getAssetList(),downMap);
            mListView.setAdapter(mAdapter);
        }else{
            for(int i=0;i<mCourseDetialBean.getAssetList().size();i++){
                downMap.put(i,false);
            }
            mAdapter = new CourseDetialDownAdapter1(CourseDownDetailActivity.this, mCourseDetialBean.getAssetList(),downMap);
            mListView.setAdapter(mAdapter);
        }
    }


    // 点击确定下载
    public void sureDown(){
        // In this branch only lessons whose getChapter() is "1" are queued, even if other rows are
        // checked.
        if(isAllChoise){// 当选中全选时，下载所有章节标记为1的视频
            for(int i=0;i<mCourseDetialBean.getAssetList().size();i++){
                // downMap.get(i) is unboxed. This works because isAllChoise only becomes true in
                // choseBtn, which fills every position first.
                if(mCourseDetialBean.getAssetList().get(i).getChapter().equals("1") && downMap.get(i)){// 章节标记为1且已选中时
                    downPath = null;// 本章节没有可下载的视频时不沿用上一章节的路径
                    if (!"".equals(mCourseDetialBean.getAssetList().get(i).getMedia()) && mCourseDetialBean.getAssetList().get(i).getMedia() !=null) {
                        for (int j = 0; j < mCourseDetialBean.getAssetList().get(i).getMedia().size(); j++) {
                            if (mCourseDetialBean.getAssetList().get(i).getMedia().get(j).getIs_download().equals("1")) {// 如果视频清晰度可以下载
                                downPath = mCourseDetialBean.getAssetList().get(i).getMedia().get(j).getUrl();// 视频路径
                                break;
                            }
                        }
                    }
                    String downUrl = StringUtils.getDownPath(downPath,mCourseDetialBean.getCdn_url());
                    // Unlike onItemClick, a null URL here counts as "has record", so a lesson with
                    // no downloadable media is skipped rather than queued.
                    boolean noRecord = downUrl != null && downDao.hasNoRecord(mCourseDetialBean.getAssetList().get(i).getCid() + "_" + username, downUrl);// 查询下载记录
                    if (noRecord) {//  无下载记录
                        downMap.put(i,true);
                        // The save path is dir/username/file name. For example, if dir were
                        // /sdcard/Download, username 123 and the file name a.mp4, the path would
                        // be /sdcard/Download/123/a.mp4.
                        VedioDownloadInfo info = new VedioDownloadInfo(mCourseDetialBean.getAssetList().get(i).getCid() + "_" + username,// 作为数据唯一标识
                                mCourseDetialBean.getAssetList().get(i).getTitle(),// 视频名
                                mCourseDetialBean.getAssetList().get(i).getTime_length(),// 视频时长
                                mCourseDetialBean.getAssetList().get(i).getTitle_pic() + "__" + mCourseDetialBean.getAssetList().get(i).getTitle(),// 图片地址__视频名
                                mCourseDetialBean.getAssetList().get(i).getShort_title(),// 摘要
                                downUrl,// 下载地址
                                dir.getAbsolutePath() + "/" + username + "/" + StringUtils.getFileName(downUrl),// 保存路径
                                0, 0, 0 // startPosition,endPosition,downState
                        );
                        downList.add(info);
                    }
                }
            }
            // 保存到数据库并加入下载队列
            if (downList.size() > 0) {
                downDao.saveInfos(downList,this);
                downDao.closeDb();
                DownloadManage.getInstance().download(downList);
                downList.clear();
                mAdapter = new CourseDetialDownAdapter1(CourseDownDetailActivity.this, mCourseDetialBean.getAssetList(),downMap);
                mListView.setAdapter(mAdapter);
            } else {
                // Shown both when nothing is selected and when every selected lesson already has a
                // record.
                Toast.makeText(CourseDownDetailActivity.this, "请选择下载章节！", Toast.LENGTH_LONG).show();
            }
        }else{// 没选择全选时，下载已选择的章节
            // Iterates only positions the user has tapped or choseBtn has filled. HashMap order is
            // unspecified, so lessons are queued in no fixed order, and there is no chapter filter
            // here.
            for (Integer position : downMap.keySet()){
                if (downMap.get(position)) {
                    downPath = null;// 本章节没有可下载的视频时不沿用上一章节的路径
                    if (!"".equals(mCourseDetialBean.getAssetList().get(position).getMedia()) && mCourseDetialBean.getAssetList().get(position).getMedia() !=null) {
                        for (int i = 0; i < mCourseDetialBean.getAssetList().get(position).getMedia().size(); i++) {
                            if (mCourseDetialBean.getAssetList().get(position).getMedia().get(i).getIs_download().equals("1")) {// 如果视频清晰度可以下载
                                downPath = mCourseDetialBean.getAssetList().get(position).getMedia().get(i).getUrl();// 视频路径
                                break;
                            }
                        }
                    }
                    String downUrl = StringUtils.getDownPath(downPath,mCourseDetialBean.getCdn_url());
                    boolean noRecord = downUrl != null && downDao.hasNoRecord(mCourseDetialBean.getAssetList().get(position).getCid() + "_" + username, downUrl);// 查询下载记录
                    if (noRecord) {//  无下载记录
                        VedioDownloadInfo info = new VedioDownloadInfo(mCourseDetialBean.getAssetList().get(position).getCid() + "_" + username,// 作为数据唯一标识
                                mCourseDetialBean.getAssetList().get(position).getTitle(),// 视频名
                                mCourseDetialBean.getAssetList().get(position).getTime_length(),// 视频时长
                                mCourseDetialBean.getAssetList().get(position).getTitle_pic() + "__" + mCourseDetialBean.getAssetList().get(position).getTitle(),// 图片地址__视频名
                                mCourseDetialBean.getAssetList().get(position).getShort_title(),// 摘要
                                downUrl,// 下载地址
                                dir.getAbsolutePath() + "/" + username + "/" + StringUtils.getFileName(downUrl),// 保存路径
                                0, 0, 0 // startPosition,endPosition,downState
                        );
                        downList.add(info);
                    }
                }
            }

            // 保存到数据库并加入下载队列
            if (downList.size() > 0) {
                downDao.saveInfos(downList,this);
                downDao.closeDb();
                DownloadManage.getInstance().download(downList);
                downList.clear();
                mAdapter = new CourseDetialDownAdapter1(CourseDownDetailActivity.this, mCourseDetialBean.getAssetList(),downMap);
                mListView.setAdapter(mAdapter);
            } else {
                Toast.makeText(CourseDownDetailActivity.this, "请选择下载章节！", Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Rebuilds the adapter on each DONE_ACTION broadcast so rows show the updated download state.
     * It only fires while the activity is between onResume and onPause.
     */
    BroadcastReceiver doneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("eeee", "收到广播了！");
            Toast.makeText(CourseDownDetailActivity.this, "收到广播了！", Toast.LENGTH_SHORT).show();
            mAdapter = new CourseDetialDownAdapter1(CourseDownDetailActivity.this, mCourseDetialBean.getAssetList(),downMap);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume. Android throws if a receiver is unregistered
        // without being registered, and this pairing keeps one registration per resume.
        unregisterReceiver(doneReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnline();
        // Registered on every resume so broadcasts sent while the screen is in the background are
        // not received.
        registerReceiver(doneReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.iv_no_chose:
            // Both the icon and the ll_all_down view lead to the same select-all toggle.
            case R.id.ll_all_down:
                choseBtn();
                break;
            case R.id.tv_sure_down:
                sureDown();
                break;
        }
    }
}
