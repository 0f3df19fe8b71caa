/*
 * Shows the home tab: a web page loaded from the URL saved under "config_index_url" in the
 * "config" preferences, sent with a session cookie built from the "LOGIN" preferences, with
 * pull-to-refresh and a JavaScript bridge. ButterKnife sets the view fields in initView and clears
 * them in onDestroy. The tab host and radio buttons come from the application object, so bridge
 * messages from the page can switch the enclosing tabs. initView also reads a push flag and URL
 * that JpushWebActivity saves under "jpush_name" and forwards to that activity when the flag is
 * set.
 */
package com.garvavia.jxjy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.application.JXJYApplication;
import com.garvavia.jxjy.base.BaseActivity;
import com.garvavia.jxjy.jsBridge.WVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class IndexActivity extends BaseActivity {

	/**
	 * Set by ButterKnife.bind in initView and nulled by ButterKnife.unbind in onDestroy; usable
	 * only between the two.
	 */
	@Bind(R.id.iv_webview)
	WebView mWebView;
	@Bind(R.id.tv_title_title)
	TextView title;
	@Bind(R.id.ll_title_back)
	LinearLayout titleLeft;
	private SwipeRefreshLayout swipeLayout;

	private final static int PAGE_LODIING_START = 1;
	private final static int PAGE_LODIING_FINISH = 2;
	/**
	 * Message 1 opens the loading dialog and message 2 dismisses it; any other what value does
	 * nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case PAGE_LODIING_START:
				initLoadingDialog("加载中");
				break;
			case PAGE_LODIING_FINISH:
				dismissLoadingDialog();
				break;
			}
		}
	};
	private TabHost tabHost;
	private RadioButton index,shop,course,test,profil;

	@Override
	public void initView() {
		
		// Must run before any bound field is used further down, or those fields are still null.
		ButterKnife.bind(this);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// A pull reloads the page; the client's onPageStarted and onPageFinished then turn the
		// spinner on and off.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mWebView.reload();
			}
		});
		swipeLayout.setColorSchemeColors(getResources().getColor(R.color.holo_blue_bright),
				getResources().getColor(R.color.holo_green_light),
				getResources().getColor(R.color.holo_orange_light),
				getResources().getColor(R.color.holo_red_light));
		
		title.setText("首页");
		// INVISIBLE rather than GONE hides the back button but keeps its space in the title bar.
		titleLeft.setVisibility(View.INVISIBLE);
		
		SharedPreferences sp = getSP("config");
		// This value feeds only the log line; the page load further down reads the same key again,
		// with null as its default.
		String indexUrl = sp.getString("config_index_url", "null");
		
		
		JXJYApplication application = (JXJYApplication) getApplication();
		
		/*加载默认tabHost*/
		tabHost = application.getmTabHost();
		// These objects are shared through the application so the "app_location" bridge handler
		// can change the selected tab from inside this page.
		index = application.getmIndext();
		shop = application.getmShop();
		course = application.getmCourse();
		test = application.getmTest();
		profil = application.getmProfil();
		
		
		Log.e("indexUrl=", indexUrl);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 允许使用js
		MyWebViewClient mWebViewClient = new MyWebViewClient(mWebView);
		mWebViewClient.enableLogging();
		mWebView.setWebViewClient(mWebViewClient);// 不调用第三方浏览器即可进行页面反映
		
		/**********设置cookie**********/
		SharedPreferences loginSP = getSP("LOGIN");
		String login_code = loginSP.getString("before_code", null);//获取cookie值
		// With a saved code of abc the cookie becomes "JXJYSSO=abc"; it is set for
		// ".portal.example" before loadUrl so the first request already carries it.
		String loginCode = "JXJYSSO="+login_code;
		// On older Android versions CookieSyncManager has to exist before CookieManager is used,
		// which is why it is created first.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(".portal.example", loginCode);
		
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		
		mWebView.loadUrl(getSP("config").getString("config_index_url", null));
		
		//判断是否来自极光推送
		if(getSharedPreferences("jpush_name", Context.MODE_PRIVATE).getBoolean("jpush_flag", false)){
			//直接跳转--指定的页面 
			String url = getSharedPreferences("jpush_name", Context.MODE_PRIVATE).getString("jpush_url", null);
			// JpushWebActivity sets the flag when a push link arrives before login; launching it
			// again with the saved URL lets it load the page, and once the user is logged in it
			// clears the flag, so this forward happens once per saved link.
			Intent intent = new Intent(IndexActivity.this,JpushWebActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_index;
	}
	
	@Override
	public void onBackPressed() {
		// Back steps through the web view's history first and leaves the activity only when there
		// is no earlier page.
		if (mWebView.canGoBack()) {
			mWebView.goBack();// 返回前一个页面
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Adds named bridge handlers that JavaScript in the page can call, and ties page-load events
	 * to the refresh spinner.
	 */
	class MyWebViewClient extends WVJBWebViewClient {
		
		public MyWebViewClient(WebView webView) {
			// Passed to the base class as its handler; it answers any request it receives with a
			// fixed string.
			super(webView, new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback jsCallback) {
					jsCallback.callback("Response for message from ObjC!");
				}
			});
			enableLogging();
			/*******
			 * 打开详情页面
			 */
			registerHandler("location", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback jsCallback) {
					// Expects JSON such as {"url":"…"} and opens WebViewDetailActivity with that
					// URL; null or empty data is ignored, and a missing "url" key throws a
					// JSONException that is printed, so nothing opens.
					if (data != null && !data.toString().equals("")) {
						String url = null;
						try {
							JSONObject joLocation = new JSONObject(
									data.toString());
							url = joLocation.getString("url");
							Intent intent = new Intent(IndexActivity.this,WebViewDetailActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
			//默认页面跳转
			registerHandler("app_location", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback jsCallback) {
					if (data != null && !data.toString().equals("")) {
						String view = null;
						try {
							JSONObject joLocation = new JSONObject(data.toString());
							view = joLocation.getString("view");
							// Maps the view name to a tab tag and its radio button: for
							// {"view":"exam"} the "questions" tab is selected and test is checked.
							// Any other non-empty name selects "myinfo", and an empty name changes
							// nothing.
							if (view != null && !"".equals(view)) {
								//选择页面！
								if (view.equals("index")) {
									//首页
									tabHost.setCurrentTabByTag("homepage");
									index.setChecked(true);
								}else if (view.equals("mall")) {
									//商城
									tabHost.setCurrentTabByTag("mall");
									shop.setChecked(true);
								}else if (view.equals("class")) {
									//课程
									tabHost.setCurrentTabByTag("class");
									course.setChecked(true);
								}else if (view.equals("exam")) {
									//题库
									tabHost.setCurrentTabByTag("questions");
									test.setChecked(true);
								}else{
									//我的
									tabHost.setCurrentTabByTag("myinfo");
									profil.setChecked(true);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The spinner shows for every load, whether it comes from loadUrl, a link or a swipe
			// reload.
			swipeLayout.setRefreshing(true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			swipeLayout.setRefreshing(false);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the bound fields before the activity's own teardown runs.
		ButterKnife.unbind(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		isOnline();
		super.onResume();
	}
	
}
