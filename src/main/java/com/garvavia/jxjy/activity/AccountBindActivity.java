/*
 * Shows, in a JavaScript-bridged WebView, the page whose address arrives in the "url" intent
 * extra, and reloads it when the user pulls down. onCreate inflates the layout from getLayoutId,
 * adds the activity to the application's alive list, then calls initView. initView wires the title
 * bar, the swipe layout and the WebView settings, then loads the page. MyWebViewClient answers
 * three page calls: "location" opens BindLoginActivity, "back" closes this screen, and "share"
 * opens a share dialog and reports success to the page. Its page start and finish callbacks turn
 * the refresh spinner on and off through the shared swipeLayout field.
 */
package com.garvavia.jxjy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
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

/**
 * Stand-alone Activity, not BaseActivity, so it does its own layout inflation and alive-activity
 * registration in onCreate.
 */
public class AccountBindActivity extends Activity {
    /**
     * Assigned in initView and read later by the pull-to-refresh listener, so a refresh only works
     * after initView has run.
     */
    WebView mWebView;
    TextView title;
    /**
     * Shared with MyWebViewClient, whose page callbacks toggle its spinner; it must be assigned
     * before loadUrl starts the first page.
     */
    private SwipeRefreshLayout swipeLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before initView, because every findViewById there depends
        // on it.
        setContentView(getLayoutId());
        ((JXJYApplication) getApplication()).addAliveActivity(this);
        initView();
    }

    public void initView(){

        // May be null if the caller sent no "url" extra; the value is not checked before it
        // reaches loadUrl at the end of this method.
        String url = getIntent().getStringExtra("url");
        TextView title = (TextView) findViewById(R.id.tv_title_title);
        title.setText("账户绑定");
        ImageView rightBtn = (ImageView) findViewById(R.id.iv_right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // The listener only runs when the user pulls, which is after mWebView is assigned further
        // down, so the order of these assignments is fine.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebView.reload();
            }
        });
        // The spinner cycles through these four colours while a page loads.
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.holo_blue_bright),
                getResources().getColor(R.color.holo_green_light),
                getResources().getColor(R.color.holo_orange_light),
                getResources().getColor(R.color.holo_red_light));
        title = (TextView) findViewById(R.id.tv_title_title);
        mWebView = (WebView) findViewById(R.id.iv_webview);
        LinearLayout titleBack = (LinearLayout) findViewById(R.id.ll_title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // JavaScript must be on, or the bridge handlers registered in MyWebViewClient can never be
        // reached from the page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        /**
         * h5+js
         */
        MyWebViewClient mMyWebViewClient = new MyWebViewClient(mWebView);
        mMyWebViewClient.enableLogging();
        mWebView.setWebViewClient(mMyWebViewClient);
        /**
         * 解决缓存
         */
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // The application cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes and stored in the
        // app's cache directory.
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        // The path is built from the package name, giving /data/data/<package>/databases/ for the
        // WebView's database storage.
        mWebView.getSettings().setDatabasePath("/data/data/"+mWebView.getContext().getPackageName()+"/databases/");
        mWebView.getSettings().setAllowFileAccess(true);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // The page is loaded only after the client and all settings are in place, so the first
        // load already uses them.
        mWebView.loadUrl(url);
    }

    /**
     * Bridge client: each registered handler runs when the page sends a message under that name,
     * and gets a callback it can use to answer.
     */
    class MyWebViewClient extends WVJBWebViewClient {
        public MyWebViewClient(final WebView webView) {
            // Fallback handler for messages that name no handler; it always replies with the same
            // fixed text.
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                    /**
                     * do your js object operate by injected
                     */
                    jsCallback.callback("Response for message from ObjC!");
                }
            });

            enableLogging();

            // Expects JSON text such as {"url": "<page>"}; if the "url" key is missing, getString
            // throws, the catch logs it and no screen opens.
            registerHandler("location", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {

                    if(data!=null&&!data.toString().equals("")) {
                        try {
                            Toast.makeText(AccountBindActivity.this,"跳转新页面！",Toast.LENGTH_SHORT).show();
                            JSONObject jsonObject = new JSONObject(data.toString());
                            String url = jsonObject.getString("url");
                            Intent intent = new Intent(AccountBindActivity.this,BindLoginActivity.class);
                            intent.putExtra("url",url);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Any non-empty payload closes the screen; its content is never read.
            registerHandler("back", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if(data!=null&&!data.toString().equals("")) {
                        finish();
                    }
                }
            });

            registerHandler("share", new WVJBHandler() {
                // These four fields belong to the handler object, so they keep the values from the
                // most recent share request.
                private String url;
                private String icon;
                private String content;
                private String title;
                @Override
                public void request(Object data, final WVJBResponseCallback callbackShare) {
                    if(data!=null&&!data.toString().equals("")) {
                        try {
                            Log.e("shareB=",data.toString());
                            // The payload is Base64 text that decodes to JSON; a missing key among
                            // the five read below throws JSONException, caught at the end, and no
                            // dialog appears.
                            String share = StringUtils.getFromBase64(data.toString());
                            Log.e("shareA=",share);
                            JSONObject jsonObject = new JSONObject(share);
                            // Final so the success listener below can send it back to the page.
                            final String checkCode = jsonObject.getString("checkCode");
                            content = jsonObject.getString("content");
                            title = jsonObject.getString("title");
                            url = jsonObject.getString("url");
                            icon = jsonObject.getString("icon");
                            if(checkCode!=null&&content!=null&&title!=null&&url!=null&&icon!=null) {
                                // The SDK is initialised on each share request, before the dialog
                                // is built.
                                ShareSDK.initSDK(AccountBindActivity.this);
                                OnekeyShare oks = new OnekeyShare();
                                oks.setTitle(title);
                                oks.setText(content);
                                oks.setTitleUrl(url);
                                oks.setImageUrl(icon);
                                oks.setUrl(url);
                                // Only onComplete answers the page; on error or cancel the user
                                // sees a toast and the page gets no reply.
                                oks.setCallback(new PlatformActionListener() {

                                    @Override
                                    public void onError(Platform platform, int i, Throwable throwable) {
                                        // 分享失败的回调
                                        Toast.makeText(AccountBindActivity.this,"分享失败",Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                                        Toast.makeText(AccountBindActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
                                        // Reply shape: {"checkCode": <value from the request>,
                                        // "platform": <name of the chosen platform>}.
                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("checkCode",checkCode);
                                            json.put("platform",platform.getName());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        callbackShare.callback(json);
                                    }


                                    @Override
                                    public void onCancel(Platform platform, int i) {
                                        // 取消分享的回调
                                        Toast.makeText(AccountBindActivity.this,"分享取消",Toast.LENGTH_SHORT).show();
                                    }
                                });
                                oks.disableSSOWhenAuthorize();
                                // The dialog is anchored to this activity, so the share listener's
                                // toasts appear over it.
                                oks.show(AccountBindActivity.this);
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
            // The spinner is on from page start to page finish, including reloads started by a
            // pull.
            swipeLayout.setRefreshing(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            swipeLayout.setRefreshing(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Every URL decision is left to WVJBWebViewClient.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Public so onCreate can call it before initView; this screen reuses the activity_index
     * layout.
     */
    public int getLayoutId(){
        return R.layout.activity_index;
    }

}
