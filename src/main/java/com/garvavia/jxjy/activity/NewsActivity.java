/*
 * Shows one web page in a WebView under a fixed title, and sends a code saved in the LOGIN
 * preferences as a cookie. initView binds the views, installs a bridge client and loads the page.
 * The client reports page start and finish as messages, and mHandler turns these into showing or
 * dismissing the loading dialog. Through the bridge's "location" handler a page can open a link in
 * WebViewDetailActivity. Back steps through the web history first, and each resume reloads the
 * page.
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
import com.garvavia.jxjy.constant.URLConstant;
import com.garvavia.jxjy.jsBridge.WVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity{
    private static final int PAGE_LODIING_START = 0x0001;
    private static final int PAGE_LODIING_FINISH = 0x0002;
    @Bind(R.id.iv_webview)
    WebView mWebView;
    @Bind(R.id.tv_title_title)
    TextView title;

    /**
     * Overrides dispatchMessage, so each message is handled at once; codes other than the two
     * loading codes are ignored.
     */
    private Handler mHandler = new Handler() {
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
    @Override
    public void initView() {
        ButterKnife.bind(this);
        title.setText("关于我们");
        Log.e("indexUrl=",URLConstant.MessageType_Url);
        mWebView.getSettings().setJavaScriptEnabled(true);
        MyWebViewClient webViewClient = new MyWebViewClient(mWebView);
        webViewClient.enableLogging();
        mWebView.setWebViewClient(webViewClient);
        CookieSyncManager.createInstance(this);
        // The code is read from before_code; if none is stored, string concatenation writes the
        // text null after the equals sign.
        String cookievalue = "JXJYSSO=" + getSP("LOGIN").getString("before_code",null);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(".learning-portal.example",cookievalue);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.loadUrl(URLConstant.MessageType_Url);
    }
    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView) {
            // The handler given to the superclass answers each message it receives with a fixed
            // text.
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    callback.callback("Response for message from ObjC!");
                }
            });
            enableLogging();
            registerHandler("location", new WVJBHandler() {
                @Override
                public void request(Object data, final  WVJBResponseCallback callback) {
                    // Null or empty data does nothing. For data such as {"url":"..."}, the url
                    // value is passed to WebViewDetailActivity; a parse error or a missing url key
                    // is only printed.
                    if(data != null && !data.toString().equals("")){
                        try {
                            JSONObject jsonObject = new JSONObject(data.toString());
                            String url = jsonObject.getString("url");
                            Intent intent = new Intent(NewsActivity.this,WebViewDetailActivity.class);
                            intent.putExtra("url",url);
                            startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        /**
         * Each page start shows the loading dialog and each finish dismisses it, so the two
         * callbacks must arrive in pairs or the dialog stays up.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mHandler.sendEmptyMessage(PAGE_LODIING_START);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mHandler.sendEmptyMessage(PAGE_LODIING_FINISH);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
    @OnClick(R.id.ll_title_back)
    public void leftBack(){
        finish();
    }

    /**
     * Back walks the web view's history first; the activity closes only when there is no earlier
     * page.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack())    //后退返回上一个网页
        {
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
    /**
     * Checks connectivity through the base class and reloads the current page each time the
     * activity comes back to the foreground.
     */
    @Override
    protected void onResume() {
        isOnline();
        mWebView.reload();
        super.onResume();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_index;
    }
}
