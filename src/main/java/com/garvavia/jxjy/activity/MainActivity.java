/*
 * Main screen that hosts five activities as tabs (home, mall, courses, tests, profile), switched
 * by a bottom radio group. onCreate registers itself, the tab host, each radio button, the bottom
 * layout and the radio group with JXJYApplication, which makes them reachable through the
 * application object. It then adds the tabs and attaches the listener.
 */
package com.garvavia.jxjy.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.application.JXJYApplication;

/**
 * 主页面
 */
@SuppressLint("NewApi")
@TargetApi(9)
public class MainActivity  extends TabActivity{
	private static final int CHAPTER_LIST = 0;
	private TabHost tabHost;
	private RadioGroup radioGroup;
	private RelativeLayout bottomLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
 		((JXJYApplication)this.getApplicationContext()).setMainActivity(this);

		tabHost = this.getTabHost();
		bottomLayout = (RelativeLayout) this.findViewById(R.id.layout_bottom);
		final RadioButton mProfil = (RadioButton) findViewById(R.id.radio_vote);
		RadioButton mTest = (RadioButton) findViewById(R.id.radio_follow);
		RadioButton mCourse = (RadioButton) findViewById(R.id.radio_pic);
		RadioButton mIndext = (RadioButton) findViewById(R.id.radio_news);
		RadioButton mShop = (RadioButton) findViewById(R.id.radio_topic);
		final RadioGroup mBottomRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);

		tabHost = this.getTabHost();

		JXJYApplication app = (JXJYApplication) this.getApplication();
		app.setmTabHost(tabHost);
		app.setmCourse(mCourse);
		app.setmIndext(mIndext);
		app.setmShop(mShop);
		app.setmTest(mTest);
		app.setmProfil(mProfil);
		app.setmBottomLayout(bottomLayout);
		app.setmBottomRadioGroup(mBottomRadioGroup);

		// The tags given here are the keys used by checkedChangeListener; homepage, the first tab
		// added, is the one shown before any radio button changes.
		tabHost.addTab(
				tabHost.newTabSpec("homepage").setIndicator("Homepage")
					.setContent(new Intent(this, IndexActivity.class)));
		tabHost.addTab(
				tabHost.newTabSpec("mall").setIndicator("Mall")
						.setContent(new Intent(this, ShoppingActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("class").setIndicator("Class")
				.setContent(new Intent(this, CourseActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("questions").setIndicator("Questions")
				.setContent(new Intent(this, TestActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("myinfo").setIndicator("Myinfo")
				.setContent(new Intent(this, ProfileActivity.class)));

		// This is the same view as mBottomRadioGroup; the listener fires only when the checked
		// button changes, so tapping the button that is already checked does nothing.
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
	}


	/**
	 * Bottom RadioGroup Listener
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		// Maps each radio id to a tab tag: radio_news to homepage, radio_topic to mall, radio_pic
		// to class, radio_follow to questions and radio_vote to myinfo; any other id leaves the
		// current tab unchanged.
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
				case R.id.radio_news:
					tabHost.setCurrentTabByTag("homepage");
					break;
				case R.id.radio_topic:
					tabHost.setCurrentTabByTag("mall");
					break;
				case R.id.radio_pic:
					tabHost.setCurrentTabByTag("class");
					break;
				case R.id.radio_follow:
					tabHost.setCurrentTabByTag("questions");
					break;
				case R.id.radio_vote:
					tabHost.setCurrentTabByTag("myinfo");
					break;
			}
		}
	};
}
