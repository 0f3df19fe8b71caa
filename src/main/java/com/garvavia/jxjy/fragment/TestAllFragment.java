/*
 * Shows the user's exam list in a pull-to-refresh list, with status messages in its place when
 * loading fails or nothing is bought. The data comes from the hosting TestActivity. Both the
 * pull-to-refresh listener and the reload button call its getData, which answers through setData
 * with the exam and progress lists or through tipShow with an error code. The host must be a
 * TestActivity, since both paths cast getActivity() to it.
 */
package com.garvavia.jxjy.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.activity.TestActivity;
import com.garvavia.jxjy.adapter.TestAdapter;
import com.garvavia.jxjy.bean.ExamBean;
import com.garvavia.jxjy.bean.ExamProgressBean;
import com.garvavia.jxjy.widget.XListView;

import java.util.List;

@SuppressLint("NewApi")
public class TestAllFragment extends Fragment {

	private View view;

	private XListView mListView;

	private Button refreshBtn;

	private TextView tip;

	private List<ExamBean.ExamListBean> mExamListBean;
	private TestAdapter adapter;
	private View loadingProgress;
	private List<ExamProgressBean.ExamProgressItemBean> mExamProgressItemBean;

	/**
	 * Only refresh is wired up; onLoadMore does nothing, since initView disables pull-to-load.
	 */
	private XListView.IXListViewListener listener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			((TestActivity) getActivity()).getData();
		}

		@Override
		public void onLoadMore() {
		}
	};

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// initView must run before setData or tipShow, because both touch the bound views
		// directly.
		view = View.inflate(getActivity(), R.layout.fragment_test_all, null);
		initView();
		return view;
	}

	/**
	 * 三种情况 1：网络异常 2：未买课 3：服务器出小差
	 */
	public void tipShow(int mark) {
		// Codes 1 and 3 show the reload button so the user can retry, while code 2 hides it. Any
		// other code leaves the views as they are.
		switch (mark) {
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
	 * 显示考试列表数据
	 * 
	 * @param mExamListBean
	 */
	public void setData(List<ExamBean.ExamListBean> mExamListBean,
			List<ExamProgressBean.ExamProgressItemBean> mExamProgressItemBean) {
		this.mExamListBean = mExamListBean;
		this.mExamProgressItemBean = mExamProgressItemBean;
		// Stopping the refresh first clears the pull-to-refresh header, whether or not the list
		// turns out empty.
		if (mListView != null) {
			mListView.stopRefresh();
		}
		if (mExamListBean != null && mExamListBean.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);
			// A new adapter is built on each call, pairing the latest exam list with the latest
			// progress list.
			adapter = new TestAdapter(getActivity(), mExamListBean, mExamProgressItemBean);
			mListView.setAdapter(adapter);

		} else {
			mListView.setVisibility(View.GONE);
			loadingProgress.setVisibility(View.GONE);
			tip.setVisibility(View.VISIBLE);
			tip.setText("您还未买课，到商城逛逛吧~");
		}

	}

	private void initView() {
		mListView = (XListView) view.findViewById(R.id.lv_my_course);
		tip = (TextView) view.findViewById(R.id.tv_tip);
		refreshBtn = (Button) view.findViewById(R.id.btn_reload);
		// A click starts a new load and replaces the message and button with the progress view
		// until setData or tipShow reports back.
		refreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TestActivity) getActivity()).getData();
				mListView.setVisibility(View.GONE);
				refreshBtn.setVisibility(View.GONE);
				tip.setVisibility(View.GONE);
				loadingProgress.setVisibility(View.VISIBLE);
			}
		});
		// Pull-to-load is disabled and its footer hidden, leaving pull-to-refresh as the only
		// gesture.
		mListView.hideFooter();
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(listener);
		mListView.setPullRefreshEnable(true);

		// loadingProgress is bound last; the click listener reads it only when it runs, after this
		// method has returned.
		loadingProgress = view.findViewById(R.id.loading_progress);
	}

}
