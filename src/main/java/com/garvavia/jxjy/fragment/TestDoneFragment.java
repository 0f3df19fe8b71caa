/*
 * Shows a list of exams in a pull-to-refresh list, inflated from the fragment_test_all layout,
 * with a message about having no passed courses when the list is empty. The hosting TestActivity
 * supplies the data. The pull-to-refresh listener and the reload button both call its getData,
 * which answers through setData or through tipShow with an error code. Both paths cast
 * getActivity(), so the host must be a TestActivity.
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
public class TestDoneFragment extends Fragment {

	private View view;
	private XListView mListView;
	private Button refreshBtn;
	private TextView tip;
	private TestAdapter adapter;
	private List<ExamBean.ExamListBean> mExamListBean;
	private View loadingProgress;
	private List<ExamProgressBean.ExamProgressItemBean> mExamProgressItemBean;

	/**
	 * Only refresh is wired up; onLoadMore is empty because initView turns pull-to-load off.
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
		// initView binds the views that setData and tipShow later use without null checks.
		view = View.inflate(getActivity(), R.layout.fragment_test_all, null);
		initView();
		return view;
	}

	/**
	 * 显示考试列表数据。
	 * 
	 * @param mExamListBean
	 */
	public void setData(List<ExamBean.ExamListBean> mExamListBean,
			List<ExamProgressBean.ExamProgressItemBean> mExamProgressItemBean) {
		this.mExamListBean = mExamListBean;
		this.mExamProgressItemBean = mExamProgressItemBean;
		if (mListView != null) {
			mListView.stopRefresh();
		}
		// On success the tip is hidden too, so a message left by an earlier tipShow or an empty
		// result disappears.
		if (mExamListBean != null && mExamListBean.size() > 0) {
			// 显示本fragment中的数据
			mListView.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);
			tip.setVisibility(View.GONE);
			adapter = new TestAdapter(getActivity(), mExamListBean, mExamProgressItemBean);
			// Each call builds a new adapter from the latest exam and progress lists.
			mListView.setAdapter(adapter);

		} else {
			mListView.setVisibility(View.GONE);
			loadingProgress.setVisibility(View.GONE);
			tip.setVisibility(View.VISIBLE);
			tip.setText("您还未有通过的课程，加油！");
		}
	}

	/**
	 * 三种情况 1：网络异常 2：未买课 3：服务器出小差
	 */
	public void tipShow(int mark) {
		// Codes 1 and 3 show the reload button for a retry and code 2 hides it; any other code
		// changes nothing.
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

	private void initView() {
		mListView = (XListView) view.findViewById(R.id.lv_my_course);
		tip = (TextView) view.findViewById(R.id.tv_tip);
		refreshBtn = (Button) view.findViewById(R.id.btn_reload);
		// A click requests fresh data and shows the progress view until setData or tipShow
		// answers.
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
		// Pull-to-load is off and its footer hidden, so pull-to-refresh is the only gesture.
		mListView.hideFooter();
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(listener);
		mListView.setPullRefreshEnable(true);
		
		// Bound after the click listener is set, which works because the listener reads this field
		// only when clicked.
		loadingProgress = view.findViewById(R.id.loading_progress);
	}

}
