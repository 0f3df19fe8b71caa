/*
 * Shows a web page whose address arrives in the "url" Intent extra, and sends the saved login code
 * as a JXJYSSO cookie for that address. It plugs into BaseActivity through its overridden
 * getLayoutId and initView. Its bridge client opens further links as new instances of this same
 * activity, closes on a "back" message, and copies each loaded page's title into the title bar.
 */
package com.garvavia.jxjy.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.base.BaseActivity;
import com.garvavia.jxjy.jsBridge.WVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页详情（打开页面中的链接）
 */
public class WebViewDetailActivity extends BaseActivity {

    WebView mWebView;
    TextView title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_detial;
    }

    @Override
    public void initView() {
        // Without the extra this is null, and the same value is used for both the cookie and
        // loadUrl.
        String url = getIntent().getStringExtra("url");
        title = (TextView) findViewById(R.id.tv_title_title);
        mWebView = (WebView) findViewById(R.id.webview);
        LinearLayout titleBack = (LinearLayout) findViewById(R.id.ll_title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        MyWebViewClient client = new MyWebViewClient(mWebView);
        client.enableLogging();
        mWebView.setWebViewClient(client);

        // the link may be on any of the sites, so the cookie goes to the link's own host
        String JXJYSSO = "JXJYSSO=" + getSP("LOGIN").getString("before_code", null);
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, JXJYSSO);

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // WebView history is used up before the activity itself closes.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView) {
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
                    if (data != null && !data.toString().equals("")) {
                        try {
                            String webViewUrl = new JSONObject(data.toString()).getString("url");
                            // Each link opens a new instance on top of this one, so Back pops link
                            // by link before it reaches the screen that opened the first.
                            Intent intent = new Intent(WebViewDetailActivity.this, WebViewDetailActivity.class);
                            intent.putExtra("url", webViewUrl);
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
                    // Any non-empty data closes the page; its content is not read.
                    if (data != null && !data.toString().equals("")) {
                        finish();
                    }
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The title bar stays empty until the first page finishes loading, then follows each
            // later navigation inside the WebView.
            title.setText(view.getTitle());
        }
    }
}
