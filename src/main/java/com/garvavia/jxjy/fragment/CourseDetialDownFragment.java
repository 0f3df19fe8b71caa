/*
 * Lists the downloadable assets of one course and queues the chosen ones for download. The host
 * calls setData after the view exists, and it fills the list. The user either toggles rows, with
 * picks tracked in downMap, or presses the header for select-all. The confirm button then resolves
 * each asset's URL, skips any that DownDao already has a record for, saves the new records, and
 * hands them to DownloadManage. Tapping a row that already has a record plays the local file if it
 * is complete. A broadcast receiver, registered in onResume and removed in onDestroy, redraws the
 * rows when a download-done broadcast arrives.
 */
package com.garvavia.jxjy.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.activity.CourseDetialActivity;
import com.garvavia.jxjy.activity.PlayLocationVedioActivity;
import com.garvavia.jxjy.adapter.CourseDetialDownAdapter;
import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.bean.CourseProgressBean;
import com.garvavia.jxjy.bean.VedioDownloadInfo;
import com.garvavia.jxjy.dao.DownDao;
import com.garvavia.jxjy.manager.DownloadManage;
import com.garvavia.jxjy.utils.BitmapUtils;
import com.garvavia.jxjy.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint check is suppressed because the fragment takes a Context through a constructor argument
 * instead of a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class CourseDetialDownFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    private View view;
    private Context mContext;
    private CourseBean.CourseListBean mCourseDetialBean;
    private ListView mListView;
    private TextView sureDown;
    private CourseDetialDownAdapter mAdapter;
    private ImageView choise;
    /**
     * Root folder for saved videos: the Download folder on external storage. Each file is placed
     * in a subfolder named after the user hash, then the file name taken from the URL.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "Download");
    /**
     * Working field that holds the raw media URL of the asset being processed. Each branch sets
     * it, and local variables named downPath shadow it with the full URL.
     */
    private String downPath = "";
    private String username ;
    private String downDomain = "";
    private DownDao downDao;
    private List<VedioDownloadInfo> downList =new ArrayList<VedioDownloadInfo>();
    /**
     * The context is kept for building the adapter and for registering and unregistering the
     * receiver.
     */
    public CourseDetialDownFragment(Context context){
        mContext=context;
    }
    private CourseProgressBean.CourseProgressItemBean mCourseProgressItemBean;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_course_down, null);
        downDao=new DownDao(getActivity());
        // 用登录名的哈希值区分不同用户的下载
        username = "" + ((CourseDetialActivity) getActivity()).getSP("LOGIN").getString(
                "login_username", "null").hashCode();
        initView();
        return view;
    }

    /**
     * Requires the view to be inflated first. The header row toggles select-all, and the confirm
     * button and row taps are handled by this class.
     */
    private void initView() {
        mListView = (ListView) view.findViewById(R.id.lv_my_course);
        sureDown= (TextView) view.findViewById(R.id.tv_sure_down);
        choise= (ImageView) view.findViewById(R.id.iv_no_chose);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_course_detial_down);
        ll.setOnClickListener(this);
        sureDown.setOnClickListener(this);
        mListView.setOnItemClickListener(this);

    }
    /**
     * Set only by the header toggle. While it is true, confirm walks every asset and ignores
     * downMap.
     */
    private boolean isAllChoise = false;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_course_detial_down:
                // The header icon and the adapter's row icons are switched together, so the icon
                // shown always matches the flag.
                if (!isAllChoise) {
                    choise.setImageBitmap(BitmapUtils.readBitMap(getActivity(), R.mipmap.ic_choise_icon));
                    isAllChoise = true;
                } else {
                    choise.setImageBitmap(BitmapUtils.readBitMap(getActivity(), R.mipmap.ic_all_chose));
                    isAllChoise = false;
                }
                mAdapter.setAllChoise(isAllChoise);
                break;
            case R.id.tv_sure_down:
                if (isAllChoise) {
                    // Select-all only queues assets whose chapter value is "1". Other entries in
                    // the asset list are skipped.
                    for (int i = 0; i < mCourseDetialBean.getAssetList().size(); i++) {
                        if (mCourseDetialBean.getAssetList().get(i).getChapter().equals("1")) {
                            // The field is reset for each asset, so an asset with no downloadable
                            // media does not reuse the previous asset's URL.
                            this.downPath = "";
                            if (!"".equals(mCourseDetialBean.getAssetList().get(i).getMedia()) && mCourseDetialBean.getAssetList().get(i).getMedia() != null) {
                                // The first media entry marked downloadable wins. If none matches,
                                // the field stays empty and the asset is not queued.
                                for (int j = 0; j < mCourseDetialBean.getAssetList().get(i).getMedia().size(); j++) {
                                    if (mCourseDetialBean.getAssetList().get(i).getMedia().get(j).getIs_download().equals("1")) {
                                        this.downPath = mCourseDetialBean.getAssetList().get(i).getMedia().get(j).getUrl();
                                        break;
                                    }
                                }
                            }
                            // The full download URL is built from the raw media URL plus the
                            // course's CDN URL, and it is also the value checked against the
                            // database record.
                            String downPath = StringUtils.getDownPath(this.downPath, mCourseDetialBean.getCdn_url());
                            // hasNoRecord() is used here as a gate: an asset is added only when it
                            // passes, which with the else branch in onItemClick means it is not
                            // already saved.
                            if (!"".equals(this.downPath) && downDao.hasNoRecord(mCourseDetialBean.getAssetList().get(i).getCid() + "_" + username, downPath)) {
                                // The last three constructor arguments are passed as 0. The cover
                                // field joins picture and title with "__". The local path is
                                // dir/username/fileName, for example .../Download/345/a.mp4.
                                VedioDownloadInfo info = new VedioDownloadInfo(mCourseDetialBean.getAssetList().get(i).getCid() + "_" + username,
                                        mCourseDetialBean.getAssetList().get(i).getTitle(),
                                        mCourseDetialBean.getAssetList().get(i).getTime_length(),
                                        mCourseDetialBean.getAssetList().get(i).getTitle_pic()+"__"+mCourseDetialBean.getAssetList().get(i).getTitle(),
                                        mCourseDetialBean.getAssetList().get(i).getShort_title(), downPath, dir.getAbsolutePath() + "/" + username + "/" + StringUtils.getFileName(downPath), 0, 0, 0);
                                downList.add(info);
                            }
                        }
                    }
                    // Records are saved before downloads start. The database is then closed, and
                    // the list is cleared so the next confirm starts from an empty batch.
                    if(downList.size()>0){
                        downDao.saveInfos(downList,getActivity());
                        downDao.closeDb();
                            DownloadManage.getInstance().download(downList);
                            downList.clear();
                    }else {
                        // Shown when nothing new qualifies, either because no asset had a
                        // downloadable URL or because every picked asset was already recorded.
                        Toast.makeText(getActivity(),"请选择下载章节！",Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Keys are list positions; a value of false marks a row that was picked and
                    // then unpicked. Unlike the select-all branch, there is no check for chapter
                    // "1" here; a row already queued has a record and is not queued again.
                    for(Integer key:downMap.keySet()){
                        // Only entries whose value is true are queued. Keys are used directly as
                        // indexes into the asset list, so they must still be valid positions in
                        // the current data.
                        if(downMap.get(key)){
                            this.downPath = "";
                            if (!"".equals(mCourseDetialBean.getAssetList().get(key).getMedia()) && mCourseDetialBean.getAssetList().get(key).getMedia() != null) {
                                        for (int j = 0; j < mCourseDetialBean.getAssetList().get(key).getMedia().size(); j++) {
                                            if (mCourseDetialBean.getAssetList().get(key).getMedia().get(j).getIs_download().equals("1")) {
                                                this.downPath = mCourseDetialBean.getAssetList().get(key).getMedia().get(j).getUrl();
                                                break;
                                            }
                                        }
                                    }
                            String downPath = StringUtils.getDownPath(this.downPath, mCourseDetialBean.getCdn_url());
                            if (!"".equals(this.downPath) && downDao.hasNoRecord(mCourseDetialBean.getAssetList().get(key).getCid() + "_" + username, downPath)) {
                                VedioDownloadInfo info = new VedioDownloadInfo(mCourseDetialBean.getAssetList().get(key).getCid() + "_" + username,
                                        mCourseDetialBean.getAssetList().get(key).getTitle(),
                                        mCourseDetialBean.getAssetList().get(key).getTime_length(),
                                        mCourseDetialBean.getAssetList().get(key).getTitle_pic() + "__" + mCourseDetialBean.getAssetList().get(key).getTitle(),
                                        mCourseDetialBean.getAssetList().get(key).getShort_title(), downPath, dir.getAbsolutePath() + "/" + username + "/" + StringUtils.getFileName(downPath), 0, 0, 0);
                                downList.add(info);
                            }
                        }
                    }
                    // This follows the same save, close, download and clear order as the
                    // select-all branch.
                    if(downList.size()>0){
                        downDao.saveInfos(downList, getActivity());
                        downDao.closeDb();
                        DownloadManage.getInstance().download(downList);
                        downList.clear();
                    }else {
                        Toast.makeText(getActivity(), "请选择下载章节！", Toast.LENGTH_LONG).show();
                    }
                }
                // Rows are redrawn so that newly queued assets show their recorded state.
                mAdapter.notifyDataSetChanged();
                break;
        }
    }
    /**
     * Must run after onCreateView, because it sets the adapter on mListView. Each call replaces
     * the adapter with one built from the new asset list.
     */
    public void setData(CourseBean.CourseListBean courseDetialBean){
        this.mCourseDetialBean = courseDetialBean;
        mAdapter = new CourseDetialDownAdapter(mContext,mCourseDetialBean.getAssetList());
        mListView.setAdapter(mAdapter);
    }
    /**
     * Row position mapped to picked state; entries are never removed and the map is not cleared
     * after queuing (confirm skips rows that already have a record).
     */
    private Map<Integer,Boolean> downMap = new HashMap<>();
    /**
     * Resolves the row's URL the same way confirm does. A row without a record toggles between
     * picked (icon 1) and unpicked (icon 0), and the first tap always picks it. A row with a
     * record is never picked.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!"".equals(mCourseDetialBean.getAssetList().get(position).getMedia()) && mCourseDetialBean.getAssetList().get(position).getMedia() != null) {
            for (int j = 0; j < mCourseDetialBean.getAssetList().get(position).getMedia().size(); j++) {
                if (mCourseDetialBean.getAssetList().get(position).getMedia().get(j).getIs_download().equals("1")) {
                    this.downPath = mCourseDetialBean.getAssetList().get(position).getMedia().get(j).getUrl();
                    break;
                }
            }
        }
        String downPath = StringUtils.getDownPath(this.downPath, mCourseDetialBean.getCdn_url());
        if(downDao.hasNoRecord(mCourseDetialBean.getAssetList().get(position).getCid() + "_" + username, downPath)){
            if (downMap.containsKey(position)) {
                if (downMap.get(position)) {
                    downMap.put(position, false);
                    mAdapter.changeIcon(position, 0);
                } else {
                    downMap.put(position, true);
                    mAdapter.changeIcon(position, 1);
                }
            } else {
                downMap.put(position, true);
                mAdapter.changeIcon(position, 1);
            }
        }else{
            // The stored record is looked up by the same cid_username key used when it was saved.
            VedioDownloadInfo vedioDownloadInfo = downDao.getInfos(mCourseDetialBean.getAssetList().get(position).getCid()+"_"+ username);
            // Only a finished download opens the local player, which receives the saved record.
            // Any other state just tells the user the item is already in the download list.
            if(vedioDownloadInfo.getDownState()==DownloadManage.STATE_COMPULE){
                Intent intent=new Intent(getActivity(), PlayLocationVedioActivity.class);
                intent.putExtra("vedio_location",vedioDownloadInfo);
                startActivity(intent);
            }else{
                Toast.makeText(getActivity(),"已在下载列表中了!",Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Redraws the rows whenever the download-done broadcast arrives, so their state follows
     * finished downloads.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The filter listens for the action constant that DownDetailFragment defines.
        IntentFilter intentFilter = new IntentFilter(DownDetailFragment.DONE_ACTION);
        mContext.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Unregistered through the same stored context that registered it in onResume.
        mContext.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
