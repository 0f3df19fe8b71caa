/*
 * Shows web pages in an X5 web view next to a bottom navigation bar shared by the whole app, and
 * keeps its own stack of visited URLs so the back key steps back through pages before leaving.
 * initView binds the views, starts the orientation poller, takes the shared tab host and bottom
 * bar from the application, and loads the URL from the intent. Each loadUrl installs a fresh
 * bridge client with the handlers that pages can call, sets the login cookie, records the URL
 * unless it is going back, and loads it. The back key, the bridge client and the refresh gesture
 * share currentUrl and urlString, while the timer thread's UI changes go through mHandler.
 */
package com.garvavia.jxjy.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.application.JXJYApplication;
import com.garvavia.jxjy.base.BaseActivity;
import com.garvavia.jxjy.jsBridge.WVJBWebViewClient_tc;
import com.garvavia.jxjy.utils.StringUtils;
import com.garvavia.jxjy.widget.X5WebView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingActivity_1 extends BaseActivity {
	//标题
	@Bind(R.id.tv_title_title)
	TextView title;
	@Bind(R.id.iv_webview)
	X5WebView mWebView;
	@Bind(R.id.ll_title_back)
	LinearLayout titleLeft;
	/**
	 * These widgets belong to the application's shell, and this activity only switches tabs and
	 * checks buttons on them.
	 */
	private TabHost tabHost;
	private RadioButton index, shop, course, test, profil;
	private RelativeLayout bottomLayout;
	private RadioGroup radioGroup;
	/**
	 * Stack of visited URLs with the newest last; loadUrl pushes only URLs not already present,
	 * and onKeyDown pops from the end.
	 */
	private List<String> urlString = new ArrayList<String>();
	/**
	 * True while a back step reloads a popped URL, so loadUrl does not push it again; a refresh or
	 * a long-press on the course button resets it.
	 */
	private boolean isBackState = false;

	private static final int PAGE_LODIING_START = 1;
	private static final int PAGE_LODIING_FINISH = 2;

	private Timer timer_speed;
	private String currentUrl;
	/**
	 * Created as a field on the main thread, so messages posted from the timer thread are handled
	 * on the UI thread: 1 and 2 show or dismiss the loading dialog, 5 hides the bottom bar and 6
	 * shows it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case PAGE_LODIING_START: // 页面加载开始
					initLoadingDialog("加载中");
					break;
				case PAGE_LODIING_FINISH:// 页面加载完成
					dismissLoadingDialog();
					break;
				case 5:
					radioGroup.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					break;
				case 6:
					bottomLayout.setVisibility(View.VISIBLE);
					radioGroup.setVisibility(View.VISIBLE);
					break;

			}
		}
	};


	private SwipeRefreshLayout swipeLayout;


	@Override
	public int getLayoutId() {
		return R.layout.activity_shopping;
	}


	@Override
	public void initView() {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		ButterKnife.bind(this);
		// Must come after ButterKnife.bind, because the polling task reads mWebView's size on its
		// first tick.
		timerCounter.start();
		title.setText("我的课程");
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh reloads currentUrl as a forward load, and it pushes nothing when that
				// URL is already in the stack.
				isBackState = false;
				loadUrl();
			}
		});
		swipeLayout.setColorSchemeColors(getResources().getColor(R.color.holo_blue_bright),
			getResources().getColor(R.color.holo_green_light),
			getResources().getColor(R.color.holo_orange_light),
			getResources().getColor(R.color.holo_red_light));
		JXJYApplication mApp = (JXJYApplication) getApplication();
		tabHost = mApp.getmTabHost();
		index = mApp.getmIndext();
		shop = mApp.getmShop();
		course = mApp.getmCourse();
		test = mApp.getmTest();
		profil = mApp.getmProfil();
		bottomLayout = mApp.getmBottomLayout();
		radioGroup = mApp.getmBottomRadioGroup();
		titleLeft.setVisibility(View.INVISIBLE);
		currentUrl = getIntent().getStringExtra("url");
		course.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The long-press resets history and loads the configured course URL; if that
				// preference is missing, the literal text "null" becomes the URL.
				urlString.clear();
				currentUrl = getSP("config").getString("config_course_url", "null");
				isBackState = false;
				loadUrl();
				return true;
			}
		});
		loadUrl();
	}


	private void loadUrl() {
		// A new client is made on every call, so the bridge handlers are registered again on each
		// load.
		final MyWebViewClient myWebViewClient = new MyWebViewClient(mWebView);
		myWebViewClient.enableLogging();
		mWebView.setWebViewClient(myWebViewClient);
		//同步cookie
		String cookie = "JXJYSSO=" + getSP("LOGIN").getString("before_code", null);
		// Puts before_code from the LOGIN preferences into the JXJYSSO cookie for the site's
		// domain and syncs it before the page loads; if the key is missing, string concatenation
		// stores the text null.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(".learning-portal.example", cookie);
		CookieSyncManager.createInstance(this).sync();


		//加载进度
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView webView, int newProgress) {

			}
		});
		// A forward load pushes currentUrl only if it is absent: with the stack [A, B], loading A
		// leaves [A, B] and loading C gives [A, B, C].
		if (!isBackState) {
			boolean isExist = false;
			for (int i = 0; i < urlString.size(); i++) {
				if (urlString.get(i).equals(currentUrl)) {
					isExist = true;
					break;
				}
			}
			if (!isExist)
				urlString.add(currentUrl);
		}

		System.out.println(urlString.size() + "============");
		mWebView.loadUrl(currentUrl);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the stack [A, B] and currentUrl B, back pops B, then pops A into currentUrl and
		// reloads it, which leaves the stack empty, so the next back goes to default handling. If
		// a link had set currentUrl to C, the first branch leaves the stack alone and the same pop
		// still loads A.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
			&& (urlString.size() > 0)) {
			for (int i = 0; i < urlString.size(); i++) {
				System.out.println(urlString.get(i) + "=========");
			}
			System.out.println(urlString.size() + "============");
			isBackState = true;
			// 返回前一个页面
			if (currentUrl.equals(urlString.get(urlString.size() - 1)))
				urlString.remove(urlString.size() - 1);
			else
				currentUrl = urlString.get(urlString.size() - 1);

			if (urlString.size() > 0) {
				currentUrl = urlString.get(urlString.size() - 1);
				urlString.remove(urlString.size() - 1);
				loadUrl();
				return true;

			} else {
				urlString.clear();
				return super.onKeyDown(keyCode, event);
			}

		} else {
			// Any other key, or back with an empty stack, clears the history and goes to default
			// handling.
			urlString.clear();
			return super.onKeyDown(keyCode, event);

		}
	}


	@Override
	protected void onDestroy() {
		// Removes the listener from the course button held by the application before unbinding the
		// views; cancelling timer_speed stops the size polling.
		course.setOnLongClickListener(null);
		ButterKnife.unbind(this);
		if (timer_speed != null) {
			timer_speed.cancel();
			timer_speed = null;
		}
		super.onDestroy();
	}

	/**
	 * Bridge client that lets page scripts call native handlers by name; the handler passed to
	 * super replies with a fixed string.
	 */
	class MyWebViewClient extends WVJBWebViewClient_tc {

		public MyWebViewClient(WebView webView) {
			super(webView, new WVJBHandler() {
				@Override
				public void request(Object data, WVJBWebViewClient_tc.WVJBResponseCallback callback) {
					callback.callback("Response for message from ObjC!");
				}
			});
			this.enableLogging();
			// 页面视图切换
			this.registerHandler("location", new WVJBWebViewClient_tc.WVJBHandler() {
				@Override
				public void request(Object data, WVJBWebViewClient_tc.WVJBResponseCallback callback) {
					JSONObject json = null;
					String url = "";
					// Expects JSON with a url field and opens it in a new instance of this
					// activity, which starts with its own empty stack; bad JSON or a missing field
					// is only printed.
					if (data != null && !data.toString().equals("")) {
						try {
							json = new JSONObject(data.toString());
							url = json.getString("url");
							Intent intent = new Intent(ShoppingActivity_1.this, ShoppingActivity_1.class);
							intent.putExtra("url", url);
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			// 分享
			this.registerHandler("share", new WVJBWebViewClient_tc.WVJBHandler() {
				private String title;
				private String url;
				private String content;
				private String icon;

				@Override
				public void request(Object data, final WVJBWebViewClient_tc.WVJBResponseCallback callback) {
					JSONObject json = null;
					if (data != null && !data.toString().equals("")) {
						try {
							Log.e("shareB=", data.toString());
							// The share payload comes Base64-encoded and must decode to JSON with
							// checkCode, content, title, url and icon; getString throws on any
							// missing key, so the catch below skips the share sheet.
							String dataStr = StringUtils.getFromBase64(data.toString());
							Log.e("shareA=", dataStr);
							json = new JSONObject(dataStr);
							// H5传值参数
							final String checkCode = json.getString("checkCode");
							content = json.getString("content");
							title = json.getString("title");
							url = json.getString("url");
							icon = json.getString("icon");
							if (checkCode != null && content != null && title != null && url != null && icon != null) {
								ShareSDK.initSDK(ShoppingActivity_1.this);
								OnekeyShare oks = new OnekeyShare();
								oks.setTitle(title);
								oks.setText(content);
								oks.setTitleUrl(url);
								oks.setImageUrl(icon);
								oks.setUrl(url);
								oks.setCallback(new PlatformActionListener() {

									@Override
									public void onError(Platform platform, int action, Throwable throwable) {
										Toast.makeText(ShoppingActivity_1.this, "分享失败", Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
										Toast.makeText(ShoppingActivity_1.this, "分享成功", Toast.LENGTH_SHORT).show();
										// Only a completed share answers the page, echoing
										// checkCode with the chosen platform's name; an error or a
										// cancel only shows a toast.
										JSONObject json = new JSONObject();
										try {
											json.put("checkCode", checkCode);
											json.put("platform", platform.getName());
										} catch (JSONException e) {
											e.printStackTrace();
										}

										callback.callback(json);
									}

									@Override
									public void onCancel(Platform platform, int action) {
										Toast.makeText(ShoppingActivity_1.this, "分享取消", Toast.LENGTH_SHORT).show();

									}
								});

								// 关闭sso授权
								oks.disableSSOWhenAuthorize();
								// 启动分享GUI
								oks.show(ShoppingActivity_1.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			});
			// 底部图标切换
			this.registerHandler("app_location", new WVJBWebViewClient_tc.WVJBHandler() {
				@Override
				public void request(Object data, WVJBWebViewClient_tc.WVJBResponseCallback callback) {
					JSONObject json = null;
					String view = "";
					if (data != null && !data.toString().equals("")) {
						try {
							json = new JSONObject(data.toString());
							view = json.getString("view");
							// Maps the page's view name to a tab tag and checks that tab's radio
							// button: index, mall, class and exam pick their own tabs, and any
							// other non-empty name selects myinfo.
							if (view != null && !"".equals(view)) {
								if (view.equals("index")) {
									tabHost.setCurrentTabByTag("homepage");
									index.setChecked(true);
								} else if (view.equals("mall")) {
									tabHost.setCurrentTabByTag("mall");
									shop.setChecked(true);
								} else if (view.equals("class")) {
									tabHost.setCurrentTabByTag("class");
									course.setChecked(true);
								} else if (view.equals("exam")) {
									tabHost.setCurrentTabByTag("questions");
									test.setChecked(true);
								} else {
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
		public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
			super.onPageStarted(webView, url, bitmap);
			// The swipe spinner also serves as the page-load indicator: it turns on when a page
			// starts and off when it finishes.
			swipeLayout.setRefreshing(true);
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			super.onPageFinished(webView, url);
			swipeLayout.setRefreshing(false);
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
			// Records a link target as currentUrl without pushing it, so a refresh reloads that
			// target and onKeyDown compares against it.
			currentUrl = url;
			return super.shouldOverrideUrlLoading(webView, url);
		}
	}


	// 每秒检查WebView宽高，横屏时隐藏底部导航栏
	private Thread timerCounter = new Thread(new Runnable() {
		@Override
		public void run() {
			try {
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						int height = mWebView.getHeight();
						int width = mWebView.getWidth();
						Log.e("===", "height=========" + height + "=======width========" + width);
						// Width greater than height counts as landscape: a 1920 by 1080 view sends
						// 5 to hide the bottom bar, a 1080 by 1920 view sends 6 to show it, and
						// equal sides also send 6.
						if (height < width) {
							mHandler.sendEmptyMessage(5);
						} else {


							mHandler.sendEmptyMessage(6);
						}

					}
				};
				// Runs once on the started thread and schedules the check every 1000 ms starting
				// at once on timer_speed, which onDestroy cancels.
				if (timer_speed == null) {
					timer_speed = new Timer();
				}
				timer_speed.schedule(task, 0, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});

	@Override
	protected void onResume() {
		isOnline();
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hides or shows the bar as messages 5 and 6 do, but at once, when the system reports the
		// new orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			radioGroup.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
			radioGroup.setVisibility(View.VISIBLE);
		}
	}

}
