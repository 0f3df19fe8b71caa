/*
 * Opens a URL delivered in the "url" intent extra, typically from a push notification, in a web
 * view with bridge handlers for opening detail pages, closing, and sharing. When no username is
 * saved in the "LOGIN" preferences, it saves the URL with the flag set under "jpush_name" and
 * starts LoginActivity without loading the page; IndexActivity later reads that flag and starts
 * this activity again. When a username is present, it saves the URL with the flag cleared, then
 * initWeb sets the cookie and buttons, configures the web view and loads the URL. After each page
 * finishes, the page's title is copied into the title bar through mHandler.
 */
package com.garvavia.jxjy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.application.JXJYApplication;
import com.garvavia.jxjy.jsBridge.WVJBWebViewClient;
import com.garvavia.jxjy.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushWebActivity extends Activity {

	WebView mWebView;
	TextView title;
	private SwipeRefreshLayout swipeLayout;
	private String titleString;
	private ImageView rightBtn;

	/**
	 * Message 1 copies titleString, written in onPageFinished just before the message is sent,
	 * into the title bar; every other what value is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				title.setText(""+titleString);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initView();
	}

	public void initView() {

		// Read before the login check because both branches store it under "jpush_url".
		String url = getIntent().getStringExtra("url");
		title = (TextView) findViewById(R.id.tv_title_title);
		mWebView = (WebView) findViewById(R.id.iv_webview);
		rightBtn = (ImageView)findViewById(R.id.iv_right);
		
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		
		JXJYApplication application = (JXJYApplication) getApplication();
		
		// A saved "login_username" is the only thing checked to decide whether the user counts as
		// logged in.
		if(getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString("login_username", null)!=null){
			
			SharedPreferences.Editor editor = getSharedPreferences("jpush_name",Context.MODE_PRIVATE).edit();
			editor.putString("jpush_url", url);
			editor.putBoolean("jpush_flag", false);
			// Clearing the flag stops IndexActivity from forwarding to this activity again for the
			// same link.
			editor.commit();
			
			initWeb(url);
		}
		else{
			
			SharedPreferences.Editor editor = getSharedPreferences("jpush_name",Context.MODE_PRIVATE).edit();
			editor.putString("jpush_url", url);
			// With the flag set, the next IndexActivity.initView starts this activity again with
			// the saved URL; initWeb does not run on this path, so the web view is never set up or
			// loaded here.
			editor.putBoolean("jpush_flag", true);
			editor.commit();
			
			startActivity(new Intent(JpushWebActivity.this,LoginActivity.class));
		}
	}
	
	/**
	 * Runs only on the logged-in path and relies on the views found in initView.
	 */
	private void initWeb(String url){
		
		// The right-hand image button closes the activity, the same as the title-bar back area
		// further down.
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		/**********设置cookie**********/
		SharedPreferences loginSP = getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
		String login_code = loginSP.getString("before_code", null);//获取cookie值
		// A saved code of abc gives "JXJYSSO=abc"; it is set for ".portal.example" before loadUrl,
		// so the first request carries the session.
		String loginCode = "JXJYSSO="+login_code;
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(".portal.example", loginCode);
		cookieManager.acceptCookie();
		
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
		
		((LinearLayout) findViewById(R.id.ll_title_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 允许使用js
		
		// ** 设置实现js接口类和方法
		MyWebViewClient mWebViewClient = new MyWebViewClient(mWebView);
		mWebViewClient.enableLogging();
		mWebView.setWebViewClient(mWebViewClient);// 不调用第三方浏览器即可进行页面反映
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存:
		webSettings.setDomStorageEnabled(true);// 开启DOM storage
		webSettings.setAppCacheEnabled(true);// 开启应用程序缓存
		// 1024 * 1024 * 8 = 8,388,608 bytes, i.e. 8 MiB.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);// 设置应用程序缓存文件的最大大小
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		webSettings.setAppCachePath(appCachePath);// 设置应用程序缓存文件路径
		// Gives the path /data/data/<package name>/databases/ for HTML5 database storage.
		webSettings.setDatabasePath("/data/data/" + mWebView.getContext().getPackageName() + "/databases/");// HTML5数据库路径
		webSettings.setAllowFileAccess(true);// 允许访问文件
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		// Loads only after the client, cookie and settings are in place, so the first page gets
		// the bridge and the cookie.
		mWebView.loadUrl(url);// 载入url界面
	}

	public int getLayoutId() {
		return R.layout.activity_index;
	}

	class MyWebViewClient extends WVJBWebViewClient {

		/**
		 * Passed to the base class as its handler; it answers any request it receives with a fixed
		 * string.
		 */
		public MyWebViewClient(WebView webView) {
			super(webView, new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback jsCallback) {
					jsCallback.callback("Response for message from ObjC!");
				}
			});
			enableLogging();

			/**
			 * 所有详情页面链接
			 */
			registerHandler("location", new WVJBHandler() {
				// Expects JSON such as {"url":"…"}: it shows a toast, then opens
				// WebViewDetailActivity. Null or empty data is ignored; if "url" is missing, the
				// toast has already shown, but the JSONException stops the detail page from
				// opening.
				@Override
				public void request(Object data, WVJBResponseCallback jsCallback) {
					if (data != null && !data.toString().equals("")) {
						String url = null;
						try {
							Toast.makeText(JpushWebActivity.this, "跳转新页面！", Toast.LENGTH_SHORT).show();
							
							JSONObject joLocation = new JSONObject(
									data.toString());
							url = joLocation.getString("url");
							Intent intent = new Intent(JpushWebActivity.this,WebViewDetailActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
			/**
			 * 安卓需要的返回功能
			 */
			registerHandler("back", new WVJBHandler() {
				// Any non-empty payload closes this activity; its content is not read.
				@Override
				public void request(Object data, WVJBResponseCallback jsCallback) {
					if (data != null && !data.toString().equals("")) {
						finish();
					}
				}
			});

			/**
			 * 安卓的一键分享
			 */
			registerHandler("share", new WVJBHandler() {
				// These fields keep the values from the most recent share request for this
				// handler.
				private String content;
				private String title;
				private String url;
				private String icon;

				@Override
				public void request(Object data, final WVJBResponseCallback jsCallback) {
					if (data != null && !data.toString().equals("")) {

						try {
							Log.e("shareB=", data.toString());
							// 分享参数为Base64编码的JSON
							String json = StringUtils.getFromBase64(data.toString());
							Log.e("shareA=", json);
							JSONObject jo = new JSONObject(json);
							final String checkCode = jo.getString("checkCode");
							content = jo.getString("content");
							title = jo.getString("title");
							url = jo.getString("url");
							icon = jo.getString("icon");

							if (checkCode != null && content != null && title != null && url != null && icon != null) {
								ShareSDK.initSDK(JpushWebActivity.this);
								OnekeyShare oks = new OnekeyShare();

								oks.setTitle(title);
								oks.setText(content);
								oks.setTitleUrl(url);
								oks.setImageUrl(icon);
								oks.setUrl(url);

								// Only a completed share answers the page, with the checkCode and
								// the platform name; an error or cancel shows a toast and never
								// calls jsCallback.
								oks.setCallback(new PlatformActionListener() {

									@Override
									public void onError(Platform platform, int action, Throwable throwable) {
										Toast.makeText(JpushWebActivity.this, "分享失败",
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
										Toast.makeText(JpushWebActivity.this, "分享成功",
												Toast.LENGTH_SHORT).show();
										JSONObject objInfo = new JSONObject();
										try {
											// Returns the checkCode from the request so the page
											// can match this reply to its share call.
											objInfo.put("checkCode", checkCode);
											objInfo.put("platform", platform.getName());// 返回分享平台名称

										} catch (JSONException e) {
											e.printStackTrace();
										}
										jsCallback.callback(objInfo);
									}

									@Override
									public void onCancel(Platform platform, int action) {
										Toast.makeText(JpushWebActivity.this, "分享取消",
												Toast.LENGTH_SHORT).show();
									}
								});

								// 关闭SSO授权
								oks.disableSSOWhenAuthorize();

								// 启动分享GUI
								oks.show(JpushWebActivity.this);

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
			
			// Read here on the web client's callback and handed to mHandler, which updates the
			// title TextView.
			titleString = mWebView.getTitle();
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
