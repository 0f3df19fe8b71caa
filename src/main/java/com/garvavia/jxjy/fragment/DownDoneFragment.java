/*
 * Lists the user's courses together with how many lessons of each have finished downloading, and
 * shows how much storage the user's download folder takes. The course list is pushed in from
 * outside through setData, which must come after onCreateView because it uses the list view found
 * there. While resumed, the fragment listens for DownDetailFragment.DONE_ACTION and redraws the
 * counts; tapping a course opens CourseDownDetailActivity with that course.
 */
package com.garvavia.jxjy.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.activity.CourseDownDetailActivity;
import com.garvavia.jxjy.activity.DownActivity;
import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.bean.VedioDownloadInfo;
import com.garvavia.jxjy.dao.DownDao;
import com.garvavia.jxjy.manager.DownloadManage;
import com.garvavia.jxjy.utils.FileUtils;
import com.garvavia.jxjy.utils.ImageLoader;
import com.garvavia.jxjy.utils.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownDoneFragment extends Fragment {

    private int width;
    private int height;

    private View view;
    private TextView state;
    private final File dir = new File(Environment.getExternalStorageDirectory(), "Download");

    /**
     * The size of the user's download subfolder as FileUtils reports it, shown with an MB label
     * and used as progress.
     */
    private int dirSize;
    private long allsize;
    private long availaleSize;
    private List<VedioDownloadInfo> downloadInfo;
    private DownDao dao;
    private DownDao downDao;
    private ImageLoader imageLoader;

    private ListView mListView;

    private List<CourseBean.CourseListBean> mCourseListBeanList;
    private Dialog dialog;

    private ProgressBar sd_state;
    /*实例化适配器*/
    private DownDoneAdapter adapter;

    private String username;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_down_done, null);
        imageLoader = new ImageLoader(getActivity());
        downDao = new DownDao(getActivity());
        // The same user key as in DownDetailFragment, used both as a folder name and as the suffix
        // of record ids.
        username = ((DownActivity)getActivity()).getSP("LOGIN").getString("login_username", null).hashCode() + "";

        allsize = SDCardUtils.getAllSize();
        // Read once when the view is created; onResume reuses this value rather than reading it
        // again.
        availaleSize = SDCardUtils.getAvailaleSize();
        initData();

        return view;
    }

    /**
     * Each call builds a new adapter over the given list. mCourseListBeanList is kept so that the
     * tap handler can index the same list by position.
     */
    public void setData(List<CourseBean.CourseListBean> mCourseListBeanList) {


        this.mCourseListBeanList = mCourseListBeanList;

        adapter = new DownDoneAdapter();
        adapter.setData(mCourseListBeanList);
        mListView.setAdapter(adapter);
    }

    private void initData() {
        // The folder is Download/<user key> on external storage.
        dirSize = FileUtils.getDirSize(new File(dir.getAbsolutePath() + "/" +username));
        state = (TextView) view.findViewById(R.id.tv_sd_state);

        mListView = (ListView) view.findViewById(R.id.ll_listview);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), CourseDownDetailActivity.class);
                intent.putExtra("courseNode", mCourseListBeanList.get(position));
                startActivity(intent);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(DownDetailFragment.DONE_ACTION);
        // Registered here and unregistered in onPause, so broadcasts are received only while the
        // fragment is resumed.
        getActivity().registerReceiver(downloadDoneReceiver, filter);
        dirSize = FileUtils.getDirSize(new File(dir.getAbsolutePath() + "/" + username));
        sd_state = (ProgressBar) view.findViewById(R.id.pb_down_progress);
        // The bar's maximum is the available space and its progress is the folder size; for
        // example, 200 used with 3000 available fills about a fifteenth.
        state.setText("已经占用内存" + dirSize + "MB," + "剩余" + availaleSize + "MB可用");
        sd_state.setMax((int) availaleSize);
        sd_state.setProgress(dirSize);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    BroadcastReceiver downloadDoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast shows the toast, whatever rows are on screen.
            Toast.makeText(getActivity(), "有视频下完啦！", Toast.LENGTH_LONG).show();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(downloadDoneReceiver);
    }

    private class DownDoneAdapter extends BaseAdapter {
        List<CourseBean.CourseListBean> showInfo;

        public DownDoneAdapter() {
            showInfo = new ArrayList<>();
        }

        private void setData(List<CourseBean.CourseListBean> showInfo) {

            this.showInfo = showInfo;

        }


        @Override
        public int getCount() {
            return showInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            view = View.inflate(getActivity(), R.layout.down_course_item, null);
            ImageView icon;
            TextView title;
            TextView class_num;
            TextView downed_class_num;
            icon = (ImageView) view.findViewById(R.id.iv_down_class_pic);
            title = (TextView) view.findViewById(R.id.tv_down_class_title);
            class_num = (TextView) view.findViewById(R.id.tv_down_class_num);
            downed_class_num = (TextView) view.findViewById(R.id.tv_downed_class_num);

            imageLoader.DisplayImage(showInfo.get(position).getTitle_pic(), icon);
            title.setText(showInfo.get(position).getTitle() + "");

            int num = 0;
            for (int i = 0; i < showInfo.get(position).getAssetList().size(); i++) {

                // Only records where hasNoRecord is false are fetched and checked for state 5; the
                // count is how many of the course's assets have finished downloading for this
                // user.
                if (!downDao.hasNoRecord(showInfo.get(position).getAssetList().get(i).getCid()+"_"+username)) {
                    // Record ids are "<cid>_<user key>", the form that DownDetailFragment filters
                    // on.
                    VedioDownloadInfo vedioDownloadInfo = downDao.getInfos(showInfo.get(position).getAssetList().get(i).getCid()+"_"+username);
                    if (vedioDownloadInfo.getDownState() == DownloadManage.STATE_COMPULE) {
                        num++;
                    }
                }
            }


            class_num.setText(showInfo.get(position).getClass_num() + "章");
            // num counts the finished lessons out of the course's asset list; for example, 2 of 5
            // assets in state 5 gives 2.
            downed_class_num.setText(num + "节");

            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
