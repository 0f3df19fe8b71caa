/*
 * Shows, in a WebView, the page named by the "url" intent extra, with pull-to-refresh and a script
 * bridge. Before the page loads, it sets the saved login code as a JXJYSSO cookie so the first
 * request carries it. MyWebViewClient registers three named handlers the page can call: "location"
 * opens a URL in WebViewDetailActivity, "back" closes this screen, and "share" opens the share
 * sheet and reports success back to the page. Page start and finish events drive the refresh
 * spinner, and the back key steps through web history before leaving.
 */
package com.garvavia.jxjy.activity;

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
import com.garvavia.jxjy.jsBridge.WVJBWebViewClient;
import com.garvavia.jxjy.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义标签栏目
 * 
 */
public class CustomColumnsActivity extends BaseActivity {
	/**
	 * Shared by the refresh listener in initView and by MyWebViewClient's page callbacks, which
	 * turn the spinner on and off.
	 */
	private SwipeRefreshLayout swipeLayout;
	TextView title;
	WebView mWebView;
	
	
	@Override
	public void initView() {
		  swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		  swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {     
		    @Override    
		    public void onRefresh() {
		    	// Only starts the reload; the spinner is cleared later by onPageFinished, not
		    	// here.
		    	mWebView.reload();
		    }
		  });
		  swipeLayout.setColorSchemeColors(getResources().getColor(R.color.holo_blue_bright),  
				  getResources().getColor(R.color.holo_green_light),
				  getResources().getColor(R.color.holo_orange_light),
				  getResources().getColor(R.color.holo_red_light)); 
		title=(TextView) findViewById(R.id.tv_title_title);	
		mWebView = (WebView) findViewById(R.id.iv_webview);	
		LinearLayout ll=(LinearLayout) findViewById(R.id.ll_title_back);
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent=getIntent();
		String url=intent.getStringExtra("url");
		mWebView.getSettings().setJavaScriptEnabled(true);
		MyWebViewClient mywebviewclient = new MyWebViewClient(mWebView);
		mywebviewclient.enableLogging();
		mWebView.setWebViewClient(mywebviewclient);
		// If no "before_code" was ever saved, string concatenation turns the null into the text
		// "JXJYSSO=null".
		String JXJYSSO = "JXJYSSO="+getSP("LOGIN").getString("before_code", null);
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Set before loadUrl at the end of initView, so the cookie is already present when the
		// first page request goes out.
		cookieManager.setCookie(".portal.example",JXJYSSO);
		 
		mWebView.getSettings().setDomStorageEnabled(true);
		
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setAppCacheMaxSize(8*1024*1024);
		String appCacheDir  = getApplicationContext().getCacheDir().getAbsolutePath();
		mWebView.getSettings().setAppCachePath(appCacheDir);
		// The database directory is built from the package name under the app's private data
		// folder.
		mWebView.getSettings().setDatabasePath("/data/data/"+mWebView.getContext().getPackageName()+"/databases/");
		mWebView.getSettings().setAllowFileAccess(true);
		
		 mWebView.getSettings().setSupportZoom(true);
		 mWebView.getSettings().setLoadWithOverviewMode(true);
		 
		mWebView.loadUrl(url);
	}
	class MyWebViewClient extends WVJBWebViewClient{
		public MyWebViewClient(WebView webView) {
			// This fallback handler, given to the superclass, answers every message it receives
			// with a fixed string.
			super(webView, new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					callback.callback("Response for message from ObjC!");
				}
			});
			this.enableLogging();
			registerHandler("location", new WVJBHandler(){
				
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					// A null or empty payload is ignored. If the payload is malformed JSON or has
					// no "url" key, the JSONException is caught and logged, and no screen is
					// opened.
					if(data!=null){
						if(!(data.toString().equals(""))){
												
							JSONObject jsData=null;
							try {
								jsData= new JSONObject (data.toString()) ;
								String url = jsData.getString("url");
								Intent url_intent=new Intent(CustomColumnsActivity.this,WebViewDetailActivity.class);
								url_intent.putExtra("url", url);
								startActivity(url_intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							
						}
					}
				}
			}) ;
			
			// 后退
			
			registerHandler("back", new WVJBHandler(){
				
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					if(data!=null){
						if(!(data.toString().equals(""))){
							// Any non-empty payload closes the activity; its content is never
							// read.
							finish();
												
						}
					}
				}
			}) ;
			
			
			
			
			
			registerHandler("share", new WVJBHandler() {
				
				// These fields belong to this one handler instance, and each share request
				// overwrites them.
				private String icon;
				private String url;
				private String title;
				private String content;

				
				@Override
				public void request(Object data, final WVJBResponseCallback callback) {
					if(data!=null){
						if(!(data.toString().equals(""))){
							
							JSONObject jsData=null;
					try {
						Log.e("shareB=",data.toString());

					// The raw payload is passed through StringUtils.getFromBase64 before it is
					// parsed as JSON; the log lines before and after show both forms.
					String dataA=StringUtils.getFromBase64(data.toString());

						Log.e("shareA=",dataA);
								jsData= new JSONObject (dataA) ;
							// Kept final so the completion callback can echo it back. If any of
							// the five keys is missing, getString throws, the catch below logs it,
							// and no share sheet appears.
							final String checkCode = jsData.getString("checkCode");
								 content = jsData.getString("content");
								 title = jsData.getString("title");
								 url = jsData.getString("url");
								 icon = jsData.getString("icon");
								
								if(checkCode != null&& content != null&&title != null&&url != null&&icon != null){
								 ShareSDK.initSDK(CustomColumnsActivity.this);
								   OnekeyShare oks = new OnekeyShare();
								   //关闭sso授权
								    oks.disableSSOWhenAuthorize(); 
								    oks.setTitle(title);
								    oks.setTitleUrl(url);
								    oks.setText(content);
								    oks.setImageUrl(icon);
								    oks.setUrl(url);
							
							
									//设置分享事件回调
									oks.setCallback(new PlatformActionListener() {
										@Override
										public void onComplete(Platform platform, int action,
												HashMap<String, Object> result) {
						    					Toast.makeText(CustomColumnsActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
							    					// The page receives {"checkCode": ..., "platform":
							    					// name} only on success; onError and onCancel just
							    					// show a toast and never call back.
							    					JSONObject getjsData = new JSONObject();
						    			    		try {
						    							
						    				    		
														getjsData.put("checkCode", checkCode);
														getjsData.put("platform", platform.getName());
						    				    	
						    						} catch (JSONException e) {
						    							e.printStackTrace();
						    						}
						    			
											callback.callback(getjsData);
																		}

										@Override
										public void onError(Platform platform, int action, Throwable throwable) {
											Toast.makeText(CustomColumnsActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
										}
										
										@Override
										public void onCancel(Platform platform, int action) {
											Toast.makeText(CustomColumnsActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
										}
									});
							
							// 启动分享GUI
							oks.show(CustomColumnsActivity.this);
								}
							} catch (JSONException e1) {
							e1.printStackTrace();
							}
						}
					}
				}
			}); 
			
		
		}	
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);

		}
		@Override
		public void onPageStarted(WebView webView, String url, Bitmap favicon) {
			super.onPageStarted(webView, url, favicon);
			// Each page start shows the spinner, including pages reached through links and
			// history.
			swipeLayout.setRefreshing(true);        

		}
		 @Override
         public void onPageFinished(WebView view, String url) {
             super.onPageFinished(view, url);
             swipeLayout.setRefreshing(false);
         }
		
	}
	
	
	@Override
	public void onBackPressed() {
		// Walks back through the WebView's own history first; only when there is none does the key
		// close the activity.
		if (mWebView.canGoBack()) {
			mWebView.goBack(); 
			return;
		}
		super.onBackPressed();
		}
	
	@Override
	protected void onResume() {
		isOnline();
		super.onResume();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_index;
	}
	
}
