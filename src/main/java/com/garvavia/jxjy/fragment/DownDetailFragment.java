/*
 * Shows the logged-in user's unfinished downloads in a swipe-to-delete list and keeps the visible
 * rows in step with DownloadManage. The user key is the hash code of the stored login name as a
 * decimal string, and a record is kept only when the second underscore-separated part of its id
 * equals that key. onResume reloads the list, restarts error-state downloads the manager is not
 * tracking, builds a fresh adapter and registers it as an observer; onPause unregisters it.
 * Observer callbacks are moved to the UI thread and repaint matching rows in place. Taps, the
 * swipe delete button and both header buttons reload from the DAO before they act.
 */
package com.garvavia.jxjy.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.activity.DownActivity;
import com.garvavia.jxjy.bean.VedioDownloadInfo;
import com.garvavia.jxjy.dao.DownDao;
import com.garvavia.jxjy.manager.DownloadManage;
import com.garvavia.jxjy.swipe.SwipeMenu;
import com.garvavia.jxjy.swipe.SwipeMenuCreator;
import com.garvavia.jxjy.swipe.SwipeMenuItem;
import com.garvavia.jxjy.swipe.SwipeMenuListView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the current user's downloads whose stored state is below 5, lets each row be paused, resumed
 * or swiped away, and sends DONE_ACTION when a row it shows reaches state 5.
 */
public class DownDetailFragment extends Fragment implements AdapterView.OnItemClickListener {

    private View view;
    private ListViewAdapter mAdapter;
    private final File dir = new File(Environment.getExternalStorageDirectory(), "Download");
    private SwipeMenuListView mListView;
    private TextView allPause;
    private ImageView pause;
    /**
     * Sent by refreshView when a shown row reaches STATE_COMPULE; DownDoneFragment listens for it
     * while it is resumed.
     */
    public static final String DONE_ACTION = "com.garvavia.jxjy.vedio.down.done";

    /**
     * Two decimal places for the megabyte figures in getDownloadPerSize; 1572864 bytes formats as
     * 1.50.
     */
    private static final DecimalFormat DF = new DecimalFormat("0.00");

    /**
     * Replaced on every initData call; afterwards it is the same object as downloadInfo_sub, and
     * that is the list the adapter holds and refreshHolder indexes.
     */
    private List<VedioDownloadInfo> downloadInfo;
    private DownDao dao;
    /**
     * Chooses what the header button does next; it starts false, so the first click pauses.
     */
    private boolean isAllPause = false;

    /**
     * Key compared with the part after the first underscore of each record id. For example, a
     * login name hashing to -12345 keeps ids like "x_-12345".
     */
    private String username;

    /**
     * Reused filter buffer that initData and the finished branch of refreshView clear and refill.
     * Because the adapter holds this same object, clearing it empties the shown list until it is
     * refilled.
     */
    private List<VedioDownloadInfo> downloadInfo_sub = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_down_detial, null);
        // Needs a stored login name: with none, hashCode is called on null and throws. The cast
        // also requires the host activity to be a DownActivity.
        username = ((DownActivity)getActivity()).getSP("LOGIN").getString("login_username", null).hashCode() + "";
        initView();
        initPager();

        return view;
    }

    private boolean flag = false;
    private void initPager() {
        mListView = (SwipeMenuListView) view.findViewById(R.id.lv_down_list);
        mListView.setOnItemClickListener(this);
        // 实例化滑动菜单条目创建器，并传递上下文
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 创建滑动条目对象
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // 设置背景
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xdf, 223,
                        223)));
                // 设置宽
                deleteItem.setWidth(200);
                // 设置显示的icon
                deleteItem.setIcon(R.mipmap.del_icon_normal);
                // 设置条目
                menu.addMenuItem(deleteItem);
            }
        };
        // The creator adds exactly one item per row, so the click listener below only ever sees
        // index 0.
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // 获取条目删除按钮对象
                if (index == 0) {
                    // The id is read before initData because initData clears and refills the
                    // buffer that the adapter is reading from.
                    String swiped = mAdapter.getItem(position).getId();
                    initData();
                    // The list is reloaded just before this, so the position from the swipe can be
                    // past its end or, if a download has just finished, on another row; only the
                    // swiped row itself is deleted, else the reloaded list is shown.
                    if (downloadInfo.size() > 0 && downloadInfo.size() - 1 >= position && downloadInfo.get(position).getId().equals(swiped)) {
                        VedioDownloadInfo info = downloadInfo.get(position);
                        // The manager's task is cancelled first, then the stored record and
                        // finally the saved file are removed.
                        DownloadManage.getInstance().cancelSingle(info);
                        dao.delete(info);
                        //删除SD卡中的这个文件
                        File file = new File(info.getSavepath());
                        if (file.exists()) {
                            file.delete();
                        }
                        // downloadInfo is the adapter's own list here, so removing from it and
                        // notifying updates the rows without calling setData.
                        downloadInfo.remove(position);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    private void initView() {
        pause = (ImageView) view.findViewById(R.id.iv_puse);
        allPause = (TextView) view.findViewById(R.id.tv_all_pause);

        allPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAllPause) {
                    // This first pass reaches rows still waiting in the queue; the second pass
                    // then calls pauseSingle on every row, so waiting rows are paused twice.
                    for (int j = 0; j < downloadInfo.size(); j++) {
                        if (downloadInfo.get(j).getDownState() == DownloadManage.STATE_WAITING) {
                            DownloadManage.getInstance().pauseSingle(downloadInfo.get(j));
                        }

                    }

                    for (int i = 0; i < downloadInfo.size(); i++) {

                        DownloadManage.getInstance().pauseSingle(downloadInfo.get(i));
                    }
                    allPause.setText("全部暂停");
                    pause.setBackgroundResource(R.mipmap.ic_play);
                    // The list is reloaded and rebound so that the rows show the records as stored
                    // after the pause calls.
                    initData();
                    mAdapter.setData(downloadInfo);
                    isAllPause = true;

                } else {
                    // Resuming calls downloadSingle on every row, whatever its current state.
                    for (int j = 0; j < downloadInfo.size(); j++) {
                        DownloadManage.getInstance().downloadSingle(downloadInfo.get(j));
                    }
                    allPause.setText("全部开始");
                    pause.setBackgroundResource(R.mipmap.ic_down_go_on);
                    initData();
                    mAdapter.setData(downloadInfo);
                    isAllPause = false;
                }
            }
        });

        TextView allDel = (TextView) view.findViewById(R.id.tv_all_del);
        allDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The manager cancels the tasks and the DAO deletes the records; clearing the
                // shared list then empties the adapter before it is notified.
                if (downloadInfo.size() > 0) {
                    DownloadManage.getInstance().cancel(downloadInfo);
                    dao.deleteInfor(downloadInfo);
                    downloadInfo.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // An error-state record whose playpath the manager holds no task for is restarted here
        // each time the fragment resumes.
        initData();
        for (int i = 0; i < downloadInfo.size(); i++) {
            if (DownloadManage.getInstance().getDownloadInfo(downloadInfo.get(i).getPlaypath()) == null
                    && downloadInfo.get(i).getDownState() == DownloadManage.STATE_ERROR) {
                DownloadManage.getInstance().downloadSingle(downloadInfo.get(i));
            }
        }
        // A new adapter is built on each resume; the previous one was unregistered in onPause, so
        // only one observer stays registered.
        mAdapter = new ListViewAdapter(downloadInfo);
        mListView.setAdapter(mAdapter);
        if (mAdapter != null) {
            mAdapter.startObser();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops callbacks while the fragment is not resumed, because refreshHolder needs
        // getActivity and the list view.
        if (mAdapter != null) {
            mAdapter.stopObser();
        }

    }

    /**
     * 获取当前用户状态小于5的下载数据
     */
    private void initData() {
        downloadInfo = new ArrayList<>();
        // A new DownDao is made on each call; the empty ArrayList above is replaced at once by the
        // query result.
        dao = new DownDao(getActivity());
        downloadInfo = dao.getInfosAsState(DownloadManage.STATE_COMPULE);

        downloadInfo_sub.clear();
        for (int i = 0; i < downloadInfo.size(); i++) {
            String[] ids = downloadInfo.get(i).getId().split("_");
            // Each id needs at least one underscore, or index 1 is out of range. For example,
            // "123_-12345" splits into "123" and "-12345", and the second part is compared with
            // username.
            if (downloadInfo.get(i).getId().split("_")[1].equals(username)) {
                downloadInfo_sub.add(downloadInfo.get(i));
            }
        }
        downloadInfo = downloadInfo_sub;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's id is taken before the reload, for the same reason as in the swipe
        // handler.
        String tapped = mAdapter.getItem(position).getId();
        initData();
        // The list is reloaded first and may have changed since it was shown (a download that has
        // just finished leaves it), so it is shown again and the tapped row's record is read by id.
        mAdapter.setData(downloadInfo);
        // The action follows the stored state, not the shown row: downloading pauses, paused or
        // error resumes, waiting only rebinds, and any other state does nothing. If no record is
        // found, the tap is ignored.
        VedioDownloadInfo info = dao.getInfos(tapped);
        if (info != null) {
            switch (info.getDownState()) {
                case DownloadManage.STATE_WAITING:
                    mAdapter.setData(downloadInfo);
                    break;
                case DownloadManage.STATE_DOWANLODING:
                    DownloadManage.getInstance().pauseSingle(info);
                    break;
                case DownloadManage.STATE_PAUSE:
                    DownloadManage.getInstance().downloadSingle(info);
                    break;
                case DownloadManage.STATE_ERROR:
                    DownloadManage.getInstance().downloadSingle(info);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Binds rows in getView and, as a DownloadManage observer, repaints single visible rows from
     * live task data without a full rebind.
     */
    class ListViewAdapter extends BaseAdapter implements DownloadManage.DownloadObser {

        List<VedioDownloadInfo> appInfos = new ArrayList<VedioDownloadInfo>();
        /**
         * This DAO of the adapter's own is used only to reload the list when a row finishes.
         */
        private DownDao dao;

        public ListViewAdapter(List<VedioDownloadInfo> appInfos) {

            this.appInfos = appInfos;
            dao = new DownDao(getActivity());
        }

        @Override
        public int getCount() {
            return appInfos.size();
        }

        @Override
        public VedioDownloadInfo getItem(int position) {
            return appInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            if (convertView == null) {
                view = View.inflate(getActivity(), R.layout.fragment_down_detial_item, null);
                holder = new ViewHolder(view);
            } else {
                view = convertView;
            }
            // The ViewHolder constructor tags the view with itself, so reading the tag works for
            // both new and recycled views.
            holder = (ViewHolder) view.getTag();
            VedioDownloadInfo info = getItem(position);
            holder.tvName.setText(info.getName());
            long done = info.getCurrentposition();
            long total = info.getVediolength();
            String dowdloadPerSize = null;
            int value = 0;
            if (total != 0) {
                // The multiplication happens in long before the division, so large byte counts do
                // not overflow. For example, 52428800 done of 104857600 gives 50 and the text
                // "50.00M/100.00M". A zero total leaves 0 and no size text.
                value = (int) (info.getCurrentposition() * 100 / info.getVediolength());
                dowdloadPerSize = getDownloadPerSize(done, total);
            }
            int currentValue = 0;
            if (total != 0) {
                currentValue = (int) (done * 100 / total);
            }

            // A state without a case here, such as downloading, leaves the row's views as they
            // are; the percentage text for that state is set only by refreshView.
            switch (info.getDownState()) {
                // State 0 is shown the same way as waiting.
                case 0:
                    holder.tvDownloadPerSize.setText("等待中");
                    if (dowdloadPerSize != null && !"".equals(dowdloadPerSize)) {
                        holder.tvState.setText(dowdloadPerSize + "");
                    } else {
                        holder.tvState.setText("");
                    }
                    holder.progressBar.setProgress(value);
                    break;
                case DownloadManage.STATE_WAITING:
                    holder.tvDownloadPerSize.setText("等待中");
                    if (dowdloadPerSize != null && !"".equals(dowdloadPerSize)) {
                        holder.tvState.setText(dowdloadPerSize + "");
                    } else {
                        holder.tvState.setText("");
                    }
                    holder.progressBar.setProgress(value);
                    break;
                case DownloadManage.STATE_PAUSE:
                    holder.tvDownloadPerSize.setText("暂停");
                    if (dowdloadPerSize != null && !"".equals(dowdloadPerSize)) {
                        holder.tvState.setText(dowdloadPerSize + "");
                    } else {
                        holder.tvState.setText("");
                    }
                    holder.progressBar.setProgress(value);
                    break;
                case DownloadManage.STATE_ERROR:
                    holder.tvDownloadPerSize.setText("出错了！");
                    if (dowdloadPerSize != null && !"".equals(dowdloadPerSize)) {
                        holder.tvState.setText(dowdloadPerSize + "");
                    } else {
                        holder.tvState.setText("");
                    }
                    holder.progressBar.setProgress(value);
                    break;
                default:
                    break;
            }

            return view;
        }

        /**
         * 当某一个条目下载状态改变时，重写刷新该条目
         *
         * @param position
         */
        public void refreshView(int position) {
            // Live data comes from the manager, looked up by playpath. With no task, the row is
            // drawn as state 0 with zero progress and no size text.
            VedioDownloadInfo downloadTaskInfo = DownloadManage.getInstance().getDownloadInfo(appInfos.get(position).getPlaypath());
            int value = 0;
            int currentValue = 0;
            String downloadPerSize = null;
            int state;
            if (downloadTaskInfo == null) {
                state = 0;
            } else {
                state = downloadTaskInfo.getDownState();
                long done = downloadTaskInfo.getCurrentposition();
                long total = downloadTaskInfo.getVediolength();
                if (total != 0) {
                    value = (int) (downloadTaskInfo.getCurrentposition() * 100 / downloadTaskInfo.getVediolength());
                    downloadPerSize = getDownloadPerSize(done, total);
                }

                if (total != 0) {
                    currentValue = (int) (done * 100 / total);
                }
            }

            // Only on-screen rows are repainted. getChildAt counts from the first visible row, so
            // with rows 3 to 8 visible, position 5 is child 2.
            int start = mListView.getFirstVisiblePosition();
            int end = mListView.getLastVisiblePosition();
            if (position >= start && position <= end) {
                View view = mListView.getChildAt(position - start);
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_down_item);
                TextView tvSize = (TextView) view.findViewById(R.id.tv_down_size);
                TextView tvState = (TextView) view.findViewById(R.id.tv_state);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_down_progress);
                // The title comes from the fragment's list, which the adapter shares.
                tvTitle.setText(downloadInfo.get(position).getName());
                switch (state) {
                    case 0:
                        tvSize.setText("等待中");
                        if (downloadPerSize != null && !"".equals(downloadPerSize)) {
                            tvState.setText(downloadPerSize + "");
                        } else {
                            tvState.setText("");
                        }
                        progressBar.setProgress(value);
                        break;
                    case DownloadManage.STATE_WAITING:
                        tvSize.setText("等待中");
                        if (downloadPerSize != null && !"".equals(downloadPerSize)) {
                            tvState.setText(downloadPerSize + "");
                        } else {
                            tvState.setText("");
                        }
                        progressBar.setProgress(value);
                        break;
                    case DownloadManage.STATE_DOWANLODING:
                        // For example, 37 of 100 bytes gives the text "37%".
                        tvSize.setText(currentValue + "%");
                        if (downloadPerSize != null && !"".equals(downloadPerSize)) {
                            tvState.setText(downloadPerSize + "");
                        } else {
                            tvState.setText("");
                        }
                        progressBar.setProgress(value);
                        break;
                    case DownloadManage.STATE_PAUSE:
                        tvSize.setText("暂停");
                        if (downloadPerSize != null && !"".equals(downloadPerSize)) {
                            tvState.setText(downloadPerSize + "");
                        } else {
                            tvState.setText("");
                        }
                        progressBar.setProgress(value);
                        break;
                    case DownloadManage.STATE_ERROR:
                        tvSize.setText("出错了！");
                        // Unlike getView, the error state clears the size text here.
                        tvState.setText("");
                        progressBar.setProgress(value);
                        break;
                    case DownloadManage.STATE_COMPULE:
                        // A finished row leaves the list: the list is filtered again the same way
                        // as in initData, rebound, and DONE_ACTION is broadcast so the finished
                        // list can refresh.
                        downloadInfo = dao.getInfosAsState(DownloadManage.STATE_COMPULE);
                        downloadInfo_sub.clear();
                        for (int i = 0; i < downloadInfo.size(); i++) {
                            if (downloadInfo.get(i).getId().split("_")[1].equals(username)) {
                                downloadInfo_sub.add(downloadInfo.get(i));
                            }
                        }
                        downloadInfo = downloadInfo_sub;
                        setData(downloadInfo);
                        notifyDataSetChanged();
                        Intent intent = new Intent(DONE_ACTION);
                        getActivity().sendBroadcast(intent);
                        break;
                    default:
                        break;
                }

            }

        }


        /**
         * Called from onResume and paired with stopObser in onPause.
         */
        public void startObser() {
            DownloadManage.getInstance().registDownloadObser(this);
        }

        public void stopObser() {
            DownloadManage.getInstance().unregistDownloadObser(this);
        }

        /**
         * State changes and progress changes take the same repaint path.
         */
        @Override
        public void onDownloadStateChanged(VedioDownloadInfo downloadInfo) {
            refreshHolder(downloadInfo);
        }

        @Override
        public void onDownloadProgressChanged(VedioDownloadInfo downloadInfo) {
            refreshHolder(downloadInfo);
        }

        /**
         * Replaces the list and redraws every row.
         */
        public void setData(List<VedioDownloadInfo> appInfos) {
            this.appInfos = appInfos;
            notifyDataSetChanged();
        }

        private void refreshHolder(final VedioDownloadInfo info) {
            // Posted to the UI thread because refreshView changes views. Rows are matched by
            // playpath, so every row sharing the reported path is repainted.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < downloadInfo.size(); i++) {
                        if (downloadInfo.get(i).getPlaypath().equals(info.getPlaypath())) {
                            refreshView(i);
                        }
                    }
                }
            });
        }

        private String getDownloadPerSize(long done, long total) {
            // Both byte counts are divided by 1048576 as floats; for example, 1048576 and 5242880
            // give "1.00M/5.00M".
            return DF.format(done / (1024 * 1024f)) + "M" + "/" + DF.format(total / (1024 * 1024f)) + "M";
        }

        /**
         * Caches the four child views of an item and stores itself as that view's tag.
         */
        class ViewHolder {
            TextView tvName;
            TextView tvDownloadPerSize;
            TextView tvState;

            ProgressBar progressBar;

            public ViewHolder(View view) {
                tvName = (TextView) view.findViewById(R.id.tv_down_item);
                tvDownloadPerSize = (TextView) view.findViewById(R.id.tv_down_size);
                tvState = (TextView) view.findViewById(R.id.tv_state);
                progressBar = (ProgressBar) view.findViewById(R.id.pb_down_progress);
                view.setTag(this);
            }


        }
    }
}
