/*
 * Shows one of several web pages in a WebView. The integer "type" extra picks both the header text
 * and the address. Some addresses come from the "config" shared preferences and others from
 * URLConstant. initView wires pull-to-refresh and the back button, sets a login cookie, configures
 * the WebView and loads the page. MyWebViewClient answers messages from the page's JavaScript
 * bridge: "location" opens WebViewDetailActivity, "back" closes the screen, and "share" opens a
 * share dialog and reports success back to the page. Page start and finish events turn the refresh
 * spinner on and off.
 */
package com.garvavia.jxjy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.base.BaseActivity;
import com.garvavia.jxjy.constant.URLConstant;
import com.garvavia.jxjy.jsBridge.WVJBWebViewClient;
import com.garvavia.jxjy.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonsActivity extends BaseActivity {

	private static final int PAGE_LODIING_START = 1;
	private static final int PAGE_LODIING_FINISH = 2;
	/**
	 * Shared by the refresh listener, the back-key handling and MyWebViewClient, so it must be
	 * assigned in initView before any of them run.
	 */
	WebView mWebView;
	TextView title;

	@Override
	public int getLayoutId() {
		return R.layout.activity_index;
	}

	/**
	 * Its spinner is turned on and off only by MyWebViewClient's page start and finish callbacks.
	 */
	private SwipeRefreshLayout swipeLayout;

	@Override
	public void initView() {
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reloading fires the page start and finish callbacks again, and those callbacks
				// clear the spinner that the pull gesture started.
				mWebView.reload();
			}
		});
		// 设置刷新时动画的颜色，可以设置4个
		swipeLayout.setColorSchemeColors(getResources().getColor(R.color.holo_blue_bright), getResources()
						.getColor(R.color.holo_green_light), getResources().getColor(R.color.holo_orange_light), getResources()
						.getColor(R.color.holo_red_light));
		title = (TextView) findViewById(R.id.tv_title_title);
		mWebView = (WebView) findViewById(R.id.iv_webview);
		LinearLayout back = (LinearLayout) findViewById(R.id.ll_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A missing extra gives -1 and falls to default, so the title is not set and the empty url
		// is loaded. For example, type 3 sets "消息" and loads URLConstant.MessageType_Url. Types 1,
		// 2, 6, 8 and 9 read their url from the "config" preferences, with null when the key is
		// absent.
		int id = getIntent().getIntExtra("type", -1);
		String url = "";
		switch (id) {
		case 1:
			title.setText("证书");
			url = getSharedPreferences("config", Context.MODE_PRIVATE).getString("config_my_cert", null);
			break;
		case 2:
			title.setText("常见问题");
			url = getSharedPreferences("config", Context.MODE_PRIVATE).getString("config_user_question", null);
			break;
		case 3:
			title.setText("消息");
			url = URLConstant.MessageType_Url;
			break;
		case 4:
			title.setText("证书申请");
			url = URLConstant.Book_apply_Url;
			break;
		case 5:
			title.setText("课程记录");
			url = URLConstant.Course_Record_Url;
			break;
		case 6:
			title.setText("我的订单");
			url = getSharedPreferences("config", Context.MODE_PRIVATE).getString("config_my_order", null);
			break;
		case 7:
			title.setText("我的购物车");
			url = URLConstant.Account_shopping_car_url;
			break;
		case 8:
			title.setText(" 在线客服");
			url = getSharedPreferences("config", Context.MODE_PRIVATE).getString("config_online_server", null);
			break;
		case 9:
			title.setText("电子发票");
			url = getSharedPreferences("config", Context.MODE_PRIVATE).getString("config_e_invoce", null);
			break;
		default:
			break;
		}

		// 设置支持JavaScript
		mWebView.getSettings().setJavaScriptEnabled(true);
		MyWebViewClient mWebViewClient = new MyWebViewClient(mWebView);
		mWebViewClient.enableLogging();
		mWebView.setWebViewClient(mWebViewClient);
		String config_before_code = getSP("LOGIN").getString("before_code", null);
		// Java string concatenation turns a null before_code into the text "null", giving
		// "JXJYSSO=null".
		String cookieString = "JXJYSSO" + "=" + config_before_code;
		// createInstance has to run before CookieSyncManager.getInstance().sync() below, and the
		// cookie is synced before loadUrl so the first request can carry it.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(".learning-portal.example", cookieString);
		CookieSyncManager.getInstance().sync();
		// LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
		mWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true); // 启用Application Caches
		// 8 * 1024 * 1024 = 8,388,608 bytes.
		mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);// 设置最大缓存
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		mWebView.getSettings().setAppCachePath(appCachePath);// 设置mWebView缓存目录
		mWebView.getSettings().setDatabasePath("/data/data/" + mWebView.getContext().getPackageName() + "/databases/");
		mWebView.getSettings().setAllowFileAccess(true); // Enable File Access
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.loadUrl(url);
	}

	/**
	 * 重写webview的回退功能
	 */
	@Override
	public void onBackPressed() {
		// Back first steps through the WebView's own history, and the activity only closes once
		// there is no earlier page.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// isOnline runs every time the activity comes back to the front, before the superclass's
		// onResume.
		isOnline();
		super.onResume();
	}

	class MyWebViewClient extends WVJBWebViewClient {
		public MyWebViewClient(WebView webView) {
			// The handler given to the superclass answers with a fixed string and does not look at
			// the data.
			super(webView, new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback jsCallback) {
					jsCallback.callback("Response for message from ObjC!");
				}
			});
			enableLogging();
			registerHandler("location", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback jsCallback) {
					// A null or empty payload is ignored. A payload without a "url" key, or one
					// that is not JSON, throws JSONException, which is only printed, so nothing
					// opens.
					if (data != null && !data.toString().equals("")) {
						try {
							JSONObject jsonObject = new JSONObject(data.toString());
							String url = jsonObject.getString("url");
							Intent intent = new Intent(CommonsActivity.this, WebViewDetailActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			registerHandler("back", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback jsCallback) {
					// Any non-empty payload closes the screen, and its content is never read.
					if (data != null && !data.toString().equals("")) {
						finish();
					}
				}

			});
			registerHandler("share", new WVJBHandler() {
				// These fields hold the latest share request so the success callback can read
				// checkCode later. A new request made before the dialog finishes overwrites them.
				private String checkCode;
				private String content;
				private String title;
				private String url;
				private String icon;

				@Override
				public void request(Object data, final WVJBResponseCallback jsCallback) {
					if (data != null && !data.toString().equals("")) {
						try {
							Log.e("shareB=", data.toString());
							// The payload is Base64 text that decodes to JSON, and both forms are
							// logged.
							String dataA = StringUtils.getFromBase64(data.toString());
							Log.e("shareA=", dataA);
							JSONObject json = new JSONObject(dataA);
							// org.json's getString throws JSONException when a key is missing, so
							// any missing field among the five sends control to the catch and no
							// dialog is shown.
							checkCode = json.getString("checkCode");
							content = json.getString("content");
							title = json.getString("title");
							url = json.getString("url");
							icon = json.getString("icon");
							if (checkCode != null && content != null && title != null && url != null && icon != null) {
								// The SDK is initialized on every share request, right before the
								// dialog is built.
								ShareSDK.initSDK(CommonsActivity.this);
								OnekeyShare oks = new OnekeyShare();
								// title标题
								oks.setTitle(title);
								// text是分享文本
								oks.setText(content);
								// titleUrl 标题跳转链接
								oks.setTitleUrl(url);
								// imageUrl是图片的网络路径
								oks.setImageUrl(icon);
								// url 分享链接
								oks.setUrl(url);
								oks.setCallback(new PlatformActionListener() {

									@Override
									public void onError(Platform platform, int action, Throwable throwable) {
										Toast.makeText(CommonsActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onComplete(final Platform platform, int action, HashMap<String, Object> result) {
										Toast.makeText(CommonsActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
										JSONObject jsonObject = new JSONObject();
										try {
											jsonObject.put("checkCode", checkCode);
											jsonObject.put("platform", platform.getName());
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// Only a successful share replies to the page, with
										// checkCode and the platform name. Error and cancel only
										// show a toast.
										jsCallback.callback(jsonObject);
									}

									@Override
									public void onCancel(Platform platform, int action) {
										Toast.makeText(CommonsActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
									}
								});
								oks.disableSSOWhenAuthorize();
								oks.show(CommonsActivity.this);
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
			// This runs for every navigation, including pull-to-refresh reloads, so the spinner
			// shows during each load.
			swipeLayout.setRefreshing(true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			swipeLayout.setRefreshing(false);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Passes straight through to the bridge superclass, so its handling of bridge URLs is
			// kept unchanged.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
