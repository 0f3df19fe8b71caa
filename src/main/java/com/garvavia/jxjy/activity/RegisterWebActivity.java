/*
 * Loads the registration web page whose address is stored in the "config" preferences, after
 * placing the saved login code in a JXJYSSO cookie for a fixed domain. A JavaScript bridge client
 * lets the page open links in WebViewDetailActivity, close this screen, or hand over to
 * LoginActivity once registration is done. Back first walks the WebView history and only then
 * leaves the activity.
 */
package com.garvavia.jxjy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.jsBridge.WVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册（网页）
 */
public class RegisterWebActivity extends Activity {

    WebView mWebView;
    TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    public void initView() {

        // Defaults to null when the key has never been saved.
        String url = getSharedPreferences("config", MODE_PRIVATE).getString("config_user_register", null);
        title = (TextView) findViewById(R.id.tv_title_title);
        title.setText("注册");
        mWebView = (WebView) findViewById(R.id.iv_webview);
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

        // String concatenation turns a missing before_code into the text "null", so the cookie
        // then reads JXJYSSO=null.
        String JXJYSSO = "JXJYSSO=" + getSharedPreferences("LOGIN", MODE_PRIVATE).getString("before_code", null);
        // CookieSyncManager.createInstance is called before CookieManager is used, as older
        // Android versions require.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The cookie is set before loadUrl so that the very first page request already carries it.
        cookieManager.setCookie(".portal.example", JXJYSSO);

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page inside the WebView while one exists; only on the first
        // page does it close the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    public int getLayoutId() {
        return R.layout.activity_register_web;
    }

    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(final WebView webView) {
            // The handler passed to the superclass constructor replies with a fixed text; the
            // named handlers registered below act on their data.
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
                    // Data must be a JSON object with a "url" key, for example {"url":"..."}. Null
                    // or empty data is ignored, and malformed JSON is only logged, so no page
                    // opens.
                    if (data != null && !data.toString().equals("")) {
                        try {
                            String webViewUrl = new JSONObject(data.toString()).getString("url");
                            Intent intent = new Intent(RegisterWebActivity.this, WebViewDetailActivity.class);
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
                    // Any non-empty data closes the screen; its content is not read.
                    if (data != null && !data.toString().equals("")) {
                        finish();
                    }
                }
            });
            // 注册完成后去登录
            registerHandler("login", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                    if (data != null && !data.toString().equals("")) {
                        // Finishing right after starting login keeps the registration page off the
                        // back stack.
                        startActivity(new Intent(RegisterWebActivity.this, LoginActivity.class));
                        finish();
                    }
                }
            });
        }
    }
}
