/*
 * Shows a web page whose URL comes in the "url" intent extra, in a web view with JavaScript
 * enabled inside a pull-to-refresh layout. The bridge client registers handlers the page can call.
 * "location" opens WebViewDetailActivity, "back" closes this screen, and "login" switches to
 * LoginActivity. "bindLogin" decrypts a returned key and parses the login result; on success it
 * stores the session in the "LOGIN" preferences and opens MainActivity. Page start and finish
 * drive the refresh spinner, and on finish the page title goes through a Handler into the title
 * bar.
 */
package com.garvavia.jxjy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvavia.jxjy.R;
import com.garvavia.jxjy.bean.LoginBean;
import com.garvavia.jxjy.code.AESHelper;
import com.garvavia.jxjy.jsBridge.WVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class BindLoginActivity extends Activity {


    /**
     * These fields are filled in initView; onBackPressed and the client callbacks assume initView
     * has already run.
     */
    WebView mWebView;
    TextView title;
    String titleString;
    private SwipeRefreshLayout swipeLayout;

    // message 3: show the page title once loading has finished
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Only code 3 is handled. Adding "" turns a null title into the text "null" instead of
            // passing null.
            if (msg.what == 3) {
                title.setText(titleString + "");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id in
        // it.
        setContentView(getLayoutId());
        initView();
    }

    public void initView() {

        String url = getIntent().getStringExtra("url");

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Pulling down reloads the page; the onPageStarted/onPageFinished pair that follows turns
        // the spinner on and off.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebView.reload();
            }
        });
        // Four colours cycle in the refresh spinner.
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.holo_blue_bright), getResources().getColor(R.color.holo_green_light),
                getResources().getColor(R.color.holo_orange_light), getResources().getColor(R.color.holo_red_light));

        title = (TextView) findViewById(R.id.tv_title_title);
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

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB app cache limit.
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setDatabasePath("/data/data/" + mWebView.getContext().getPackageName() + "/databases/");
        mWebView.getSettings().setAllowFileAccess(true);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Unlike AsActivity, no login cookie is set before loading.
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first, and leaves only when there is no earlier
        // page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public int getLayoutId() {
        return R.layout.activity_index;
    }

    /**
     * Handler names must match the names the page uses when it calls into the app; the handler
     * given to super replies with a fixed string.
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
                    // string, or the exception is printed and nothing opens.
                    if (data != null && !data.toString().equals("")) {
                        try {
                            String webViewUrl = new JSONObject(data.toString()).getString("url");
                            intent = new Intent(BindLoginActivity.this, WebViewDetailActivity.class);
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
                    // Any non-empty payload closes the screen; its content is never read.
                    if (data != null && !data.toString().equals("")) {
                        finish();
                    }
                }
            });
            registerHandler("login", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                    // Opens LoginActivity and finishes this screen, so pressing back on the login
                    // screen does not return here.
                    if (data != null && !data.toString().equals("")) {
                        startActivity(new Intent(BindLoginActivity.this, LoginActivity.class));
                        finish();
                    }
                }
            });
            // bindLogin 绑定登录
            registerHandler("bindLogin", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                    Intent intent;
                    if (data != null && !data.toString().equals("")) {
                        try {
                            // Expects JSON such as {"returnKey":"..."}. A missing key or bad JSON
                            // throws JSONException, which is printed, and no navigation happens.
                            String returnKey = new JSONObject(data.toString()).getString("returnKey");
                            AESHelper aes = new AESHelper();
                            // decrypted value: login JSON, then '#' and further data
                            String afterCode = aes.decrypt(returnKey);
                            Gson gson = new Gson();
                            // Only the text before the first '#' is parsed. For "A#B", split gives
                            // ["A","B"] and index 0 is "A"; with no '#', the whole string is used.
                            LoginBean bean = gson.fromJson(afterCode.split("#")[0], LoginBean.class);
                            // There are three outcomes. The success message stores the session and
                            // opens MainActivity; any other message, or a null or empty one, sends
                            // the user to LoginActivity.
                            if (bean.getMsg() != null && !"".equals(bean.getMsg())) {
                                if (bean.getMsg().equals("登录成功")) {
                                    //登录成功
                                    SharedPreferences.Editor edit = getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                                    // Saves the key while still encrypted; AsActivity reads this
                                    // value back to build its cookie.
                                    edit.putString("before_code", returnKey);//得到编码后的id
                                    edit.putString("after_code_not_json", afterCode.split("#")[0]);//得到登录返回的字符串值
                                    // Keeps the full decrypted string, including the part after
                                    // '#', next to the JSON-only part above.
                                    edit.putString("after_code_json", afterCode);//得到登录返回的字符串值
                                    edit.putString("login_username", bean.getUsername());
                                    edit.putString("login_user_photo", bean.getAvatar());
                                    edit.putString("login_user_id", bean.getUserId());
                                    // commit writes synchronously, so the values are saved before
                                    // MainActivity starts and may read them.
                                    edit.commit();
                                    Toast.makeText(BindLoginActivity.this, "账户绑定成功！", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(BindLoginActivity.this, MainActivity.class));
                                    // Two toasts are queued: first the fixed bind message, then
                                    // the server's own message.
                                    Toast.makeText(BindLoginActivity.this, bean.getMsg() + "", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {//跳到登录界面
                                    startActivity(new Intent(BindLoginActivity.this, LoginActivity.class));
                                    finish();
                                }
                            } else {//跳到登录界面

                                startActivity(new Intent(BindLoginActivity.this, LoginActivity.class));
                                finish();
                            }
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
            // The spinner shows for every load, not only loads started by pulling down.
            swipeLayout.setRefreshing(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The title is read in the client callback, and mHandler then applies it to the
            // TextView.
            titleString = mWebView.getTitle();
            // 3 is the code that mHandler checks for.
            mHandler.sendEmptyMessage(3);
            swipeLayout.setRefreshing(false);

        }
    }

}
