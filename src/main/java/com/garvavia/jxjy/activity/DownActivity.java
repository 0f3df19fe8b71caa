/*
 * Hosts a two-tab pager for course downloads and loads the user's course list from the server when
 * it opens. Both fragments are built once and kept in a map keyed by tab position, and the adapter
 * hands out those same instances. The fetched CourseBean is kept in a field and on the application
 * object, and its list is given to the first tab's fragment.
 */
package com.garvavia.jxjy.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.application.JXJYApplication;
import com.garvavia.jxjy.base.BaseActivity;
import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.fragment.DownDetailFragment;
import com.garvavia.jxjy.fragment.DownDoneFragment;
import com.garvavia.jxjy.http.HttpMethods;
import com.garvavia.jxjy.subscribers.ProgressSubscriber;
import com.garvavia.jxjy.subscribers.SubscriberOnNextListener;
import com.garvavia.jxjy.widget.MyViewPager;
import com.garvavia.jxjy.widget.PagerTab_1;

import java.util.HashMap;
import java.util.Map;

public class DownActivity extends BaseActivity {
	
	private MyViewPager mViewPager;
	private PagerTab_1 mTab;
	// 储存已经加载好的fragment,根据position的key缓存
	private Map<Integer, Fragment> mFragmentCache = new HashMap<Integer, Fragment>();
	private DownDoneFragment downDoneFragment;
	private DownDetailFragment downDetailFragment;
	// 储存tab名字
	private String[] titles = { "课程列表", "正在下载" };
	private CourseBean mcourseBean;

	@Override
	public int getLayoutId() {
		return R.layout.activity_down;
	}

	@Override
	public void initView() {
		// Built eagerly and cached under keys 0 and 1, which match the indexes in titles, so
		// getItem never creates fragments itself.
		downDoneFragment=new DownDoneFragment();
		downDetailFragment = new DownDetailFragment();
		mFragmentCache.put(0, downDoneFragment);
		mFragmentCache.put(1, downDetailFragment);
		//返回
		ImageView back=(ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mViewPager = (MyViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
		
		mTab = (PagerTab_1) findViewById(R.id.tab);
		
		// Bound after the adapter is set, so the tab strip can read its page titles from the
		// adapter.
		mTab.setViewPager(mViewPager);
		
		mTab.setOnPageChangeListener(new ViewPagerListener());
		JXJYApplication application=(JXJYApplication) getApplicationContext();
		application.getmCourseBean();
		getData();
	}

	public void getData(){
		
		String user_id=getSP("LOGIN").getString("login_user_id", null);
			
		// Sends the saved login code and user id from the "LOGIN" preferences; either one is null
		// if it was never stored.
		HttpMethods.getInstance(getSP("LOGIN").getString("before_code", null))
		.getCourse(new ProgressSubscriber<CourseBean>(new SubscriberOnNextListener<CourseBean>() {
					@Override
					public void onNext(CourseBean courseBean) {
						Log.e("courseBean", courseBean.toString());
						
						if(courseBean!=null && !"".equals(courseBean)){
							
							mcourseBean=courseBean;
							
							JXJYApplication application=(JXJYApplication) getApplicationContext();
							// Also stored on the application object, which replaces any earlier
							// value.
							application.setmCourseBean(courseBean);
							
							if(downDoneFragment!=null){
								// Only the course-list fragment gets the data here; the "正在下载" tab
								// is not fed by this request.
								downDoneFragment.setData(courseBean.getList());
							}
						}
					}
	
					@Override
					public void onError(Throwable e) {
						
		
					}
		
				},this,true),user_id);
	}
	
	// viewpager的适配器
	class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			// The page count comes from titles, so any new title needs a matching mFragmentCache
			// entry, or getItem returns null for it.
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentCache.get(position);
		}
	}

	// viewpager的监听器
	class ViewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

		}
	}
	
}
