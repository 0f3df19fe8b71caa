/*
 * Shows the about-us page in a web view with JavaScript enabled, using a URL stored in the
 * "config" preferences. initView binds the views, sets up storage and cache, sets a cookie built
 * from the saved login code, then loads the page. A bridge client reports page start and finish to
 * a Handler, which shows and hides a loading dialog. The client also answers the page's "location"
 * message by opening WebViewDetailActivity with the URL it carries. Back presses step through the
 * web history before leaving, pausing clears cache and history, and resuming reloads the page.
 */
package com.garvavia.jxjy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.base.BaseActivity;
import com.garvavia.jxjy.jsBridge.WVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *关于我们
 */
public class AsActivity  extends BaseActivity {


    @Bind(R.id.iv_webview)
    WebView mWebView;
    @Bind(R.id.tv_title_title)
    TextView title;

    /**
     * Message codes that the web client callbacks send to mHandler.
     */
    private static final int PAGE_LODIING_START = 1;
    private static final int PAGE_LODIING_FINISH = 2;

    /**
     * This Handler is created while the activity is built on the main thread, so the dialog calls
     * run on the UI thread whichever callback sends the message; codes other than the two below
     * are ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case PAGE_LODIING_START:
                    initLoadingDialog("加载中");
                    break;
                case PAGE_LODIING_FINISH:
                    dismissLoadingDialog();
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_index;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        title.setText("关于我们");
        // The log uses the text "null" as its default, while the load below defaults to a real
        // null.
        Log.e("indexUrl=",getSP("config").getString("config_about_us", "null"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        MyWebViewClient client = new MyWebViewClient(mWebView);
        client.enableLogging();
        mWebView.setWebViewClient(client);

        // This code is the encrypted key that BindLoginActivity's bindLogin handler stores. If
        // nothing is saved, concatenation gives the cookie text "JXJYSSO=null".
        String code = getSP("LOGIN").getString("before_code", null);
        String cookieString = "JXJYSSO=" + code;

        CookieSyncManager.createInstance(this);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB app cache limit.
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setDatabasePath("/data/data/" + mWebView.getContext().getPackageName() + "/databases/");
        mWebView.getSettings().setAllowFileAccess(true);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The cookie is set before loadUrl so the first request to that domain can carry it.
        cookieManager.setCookie(".edu-portal.example", cookieString);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.loadUrl(getSP("config").getString("config_about_us", null));
    }

    @OnClick(R.id.ll_title_back)
    public void leftBack() {
        finish();
    }

    /**
     * The handler given to super replies with a fixed string, and "location" opens a detail screen
     * for a URL sent by the page.
     */
    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(final WebView webView) {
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
                    Intent intent;
                    // Null or empty data is ignored. Otherwise the data must be JSON with a "url"
                    // string; if it is not, the JSONException is printed and nothing opens.
                    if (data != null && !data.toString().equals("")) {
                        try {
                            String webViewUrl = new JSONObject(data.toString()).getString("url");
                            intent = new Intent(AsActivity.this, WebViewDetailActivity.class);
                            intent.putExtra("url", webViewUrl);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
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
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The dialog is shown through mHandler, not called directly from this callback.
            mHandler.sendEmptyMessage(PAGE_LODIING_START);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mHandler.sendEmptyMessage(PAGE_LODIING_FINISH);
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first, so the activity closes only when there is no
        // earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Because the history is cleared here, after a pause the back key closes the activity
        // instead of returning to earlier pages.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        super.onPause();
    }

    @Override
    protected void onResume() {
        isOnline();
        // Reloads on every resume, so the page is fetched again after returning from
        // WebViewDetailActivity.
        mWebView.reload();
        super.onResume();
    }
}
