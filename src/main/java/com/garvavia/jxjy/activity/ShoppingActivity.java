/*
 * Shows the course page in an X5WebView inside a pull-to-refresh layout, starting from the course
 * address stored in the "config" preferences and sending a login cookie with each load. loadUrl is
 * the single loading path: it installs a new bridge client, sets the cookie, records the address
 * in urlString and loads it. The back key walks that list backwards, and a refresh or a long press
 * on the course tab reloads. The bridge client lets the page open an address in
 * ShoppingActivity_1, start a share sheet, or switch the app's bottom tab, using the TabHost and
 * buttons held by the application object. A timer checks the web view's size each second and hides
 * the bottom navigation when it is wider than tall, the same rule onConfigurationChanged applies.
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

/**
 * 商城界面 （课程界面）
 */

public class ShoppingActivity extends BaseActivity {

    @Bind(R.id.tv_title_title)
    TextView title;
    @Bind(R.id.ll_title_back)
    LinearLayout titleLeft;
    @Bind(R.id.iv_webview)
    X5WebView mWebView;
    /**
     * Its spinner is turned on by onPageStarted and off by onPageFinished, and a pull gesture
     * reloads currentUrl.
     */
    private SwipeRefreshLayout swipeLayout;
    /**
     * These views are fetched from the application object in initView rather than from this
     * layout, so app_location and the timer change navigation the rest of the app shares.
     */
    private TabHost tabHost;
    private RadioButton index;
    private RadioButton shop;
    private RadioButton course;
    private RadioButton test;
    private RadioButton profil;
    private RadioGroup radioGroup;
    private RelativeLayout bottomLayout;

    /**
     * Created lazily by timerCounter, then cancelled and cleared in onDestroy so the polling stops
     * with the activity.
     */
    private Timer timer_speed;
    private static final int PAGE_LODIING_START = 1;
    private static final int PAGE_LODIING_FINISH = 2;

    /**
     * Built while the activity is constructed, so it posts to that thread's looper; the timer
     * thread sends it 5 or 6 so that view visibility is changed there rather than on the timer
     * thread.
     */
    private Handler mHandler = new Handler(){
        public void dispatchMessage(Message msg){
            switch (msg.what){
                case PAGE_LODIING_START:
                    //加载网络中............
                    initLoadingDialog("加载中");
                    break;

                case PAGE_LODIING_FINISH:
                    //加载网络结束
                    dismissLoadingDialog();
                    break;

                //定时控制横竖屏控制底部导航
                case 5:
                    // The timer task sends 5 when the web view is wider than tall.
                    radioGroup.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    break;
                case 6:
                    // The timer task sends 6 when height is at least width, which includes equal
                    // sizes.
                    bottomLayout.setVisibility(View.VISIBLE);
                    radioGroup.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Runs once, and its only work is to schedule the repeating task on timer_speed, whose own
     * thread then does the polling; since a Thread can be started only once, initView must not run
     * twice on the same instance.
     */
    private Thread timerCounter = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                //每秒检测一次网页宽高
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        //宽大于高视为横屏，隐藏底部导航
                        int height = mWebView.getHeight();
                        int width = mWebView.getWidth();
                        Log.e("===","height========="+height+"=======width========"+ width);
                        // Example: a 1080 by 1920 view gives 1920 < 1080 false and sends 6; after
                        // rotation to 1920 by 1080 it sends 5. A message goes out every tick even
                        // when nothing has changed.
                        if (height < width) {
                            mHandler.sendEmptyMessage(5);
                        }else{
                            mHandler.sendEmptyMessage(6);
                        }
                    }
                };
                if (timer_speed == null) {
                    timer_speed = new Timer();
                }
                // A delay of 0 makes the first check immediate, then it repeats every 1000 ms
                // until cancel is called.
                timer_speed.schedule(task, 0, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.activity_shopping;
    }

    @Override
    public void initView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Must come before any use of title, titleLeft or mWebView, including the timer task
        // started on the next line.
        ButterKnife.bind(this);
        timerCounter.start();
        title.setText("我的课程");
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is not a back step, so loadUrl may record currentUrl in the history.
                isBackState = false;
                loadUrl();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.holo_blue_bright),
                getResources().getColor(R.color.holo_green_light),
                getResources().getColor(R.color.holo_orange_light),
                getResources().getColor(R.color.holo_red_light));

        //获取tabHost对象
        JXJYApplication application = (JXJYApplication) getApplication();
        // The application object holds the shared tab host and bottom buttons; the cast assumes
        // the manifest's application class is JXJYApplication.
        tabHost = application.getmTabHost();
        index = application.getmIndext();
        shop = application.getmShop();
        course = application.getmCourse();
        test = application.getmTest();
        profil = application.getmProfil();
        bottomLayout = application.getmBottomLayout();
        radioGroup = application.getmBottomRadioGroup();

        //隐藏左上角标题栏
        titleLeft.setVisibility(View.INVISIBLE);
        //获取配置文件中的课程地址
        currentUrl = getSP("config").getString("config_course_url", "null");
        //长按重新加载课程首页
        course.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Clearing first makes the course home page the only history entry after this
                // reload.
                urlString.clear();
                currentUrl = getSP("config").getString("config_course_url", "null");
                isBackState = false;
                loadUrl();
                // Returning true consumes the long press, so the tab's normal click handling does
                // not also run.
                return true;
            }
        });
        //处理请求
        loadUrl();
    }

    /**
     * The address loadUrl will load; it is set from preferences, from shouldOverrideUrlLoading and
     * by the back key, and it becomes the literal text "null" when the config key is missing.
     */
    private String currentUrl;
    /**
     * Navigation history kept by loadUrl without duplicates; only loadUrl adds to it and onKeyDown
     * removes from its end.
     */
    private List<String> urlString = new ArrayList<>();
    /**
     * True while the back key is driving loadUrl, so the address being returned to is not pushed
     * again; refresh and long press reset it.
     */
    private boolean isBackState = false;

    private void loadUrl(){
        // A new client is built on every load, so the bridge handlers are registered again each
        // time.
        MyWebViewClient client = new MyWebViewClient(mWebView);
        client.enableLogging();
        mWebView.setWebViewClient(client);
        //保存cookie
        String cookie = "JXJYSSO=" + getSP("LOGIN").getString("before_code", null);// 前一次登陆保存的cookie
        // The cookie value comes from "before_code" in the "LOGIN" preferences; when it is absent,
        // concatenation produces "JXJYSSO=null".
        CookieSyncManager.createInstance(this); //Create a singleton CookieSyncManager within a context
        CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
        cookieManager.setAcceptCookie(true);  // 允许接收cookie
        cookieManager.setCookie(".learning-site.example", cookie);// 指定要修改的cookies
        // Syncing pushes the cookie to storage before the page request is made.
        CookieSyncManager.createInstance(this).sync();  //sync cookies

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        // Example: with history [A] and currentUrl B, B is appended to give [A, B]; loading A
        // again leaves [A, B] unchanged.
        if (!isBackState) {
            boolean isExist = false;
            for (int i = 0; i < urlString.size(); i++) {
                if (urlString.get(i).equals(currentUrl)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                urlString.add(currentUrl);
            }
        }
        mWebView.loadUrl(currentUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back only when there is history; any other key, or back with an empty list,
        // falls to the else branch.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && urlString.size() > 0) {
            for (int i = 0; i < urlString.size(); i++) {
                System.out.println(urlString.get(i) + "=========");
            }
            System.out.println(urlString.size() + "============");
            isBackState = true;
            // If the page shown is the last entry it is dropped; if a link changed currentUrl, the
            // last entry is kept as the target instead.
            if (currentUrl.equals(urlString.get(urlString.size() - 1))) {
                urlString.remove(urlString.size() - 1);
            } else {
                currentUrl = urlString.get(urlString.size() - 1);
            }
            // Example: [A, B] with B shown removes B, then takes and removes A, leaving [] and
            // loading A; with only [A] the list empties and default back handling runs.
            if (urlString.size() > 0) {
                currentUrl = urlString.get(urlString.size() - 1);
                urlString.remove(urlString.size() - 1);
                loadUrl();
            } else {
                urlString.clear();
                return super.onKeyDown(keyCode, event);
            }
            // Returning true stops default back handling while there was still a page to go back
            // to.
            return true;
        } else {
            // Any non-back key also empties the history before default handling.
            urlString.clear();
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Views are unbound and the timer cancelled before super.onDestroy.
        ButterKnife.unbind(this);
        if (timer_speed != null) {
            timer_speed.cancel();
            timer_speed = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        isOnline();
        super.onResume();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the same rule as the timer messages 5 and 6 whenever the orientation changes.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            radioGroup.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            //竖屏
            bottomLayout.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.VISIBLE);
        }
    }

    //定义一个MyWebViewClient类继承自WVJBWebViewClient_tc;

    class MyWebViewClient extends WVJBWebViewClient_tc {
        /**
         * The handler given to the base class replies to each request it gets with a fixed text.
         */
        public MyWebViewClient(WebView view) {
            super(view, new WVJBWebViewClient_tc.WVJBHandler() {
                @Override
                public void request(Object data, WVJBWebViewClient_tc.WVJBResponseCallback jsCallback) {
                    jsCallback.callback("Response for message from ObjC!");
                }
            });
            enableLogging();
            //添加跳转到另一个网页
            registerHandler("location", new WVJBHandler() {
                @Override
                public void request(Object data, final WVJBResponseCallback callback) {
                    // Expects JSON with a "url" key; a missing key or bad JSON throws
                    // JSONException, which is caught and logged, so nothing opens. The callback is
                    // never invoked.
                    if (data != null && !data.toString().equals("")) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(data.toString());
                            String url = jsonObject.getString("url");
                            // The address opens in a separate ShoppingActivity_1, so it is not
                            // added to this screen's history.
                            Intent intent = new Intent(ShoppingActivity.this, ShoppingActivity_1.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            //添加分享功能
            registerHandler("share", new WVJBHandler() {
                private String content;
                private String title;
                private String url;
                private String icon;

                @Override
                public void request(Object data, final WVJBResponseCallback callback) {
                    if (data != null && !data.toString().equals("")) {
                        JSONObject jsonObject = null;
                        try {
                            Log.e("shareB=", data.toString());
                            // Unlike the other handlers, share data goes through
                            // StringUtils.getFromBase64 before JSON parsing.
                            String json = StringUtils.getFromBase64(data.toString());
                            Log.e("shareA=", json);
                            jsonObject = new JSONObject(json);
                            final String checkCode = jsonObject.getString("checkCode");
                            content = jsonObject.getString("content");
                            title = jsonObject.getString("title");
                            url = jsonObject.getString("url");
                            icon = jsonObject.getString("icon");
                            // getString throws on a missing key, so reaching this test means all
                            // five keys were present.
                            if (checkCode != null && content != null && title != null && url != null && icon != null) {
                                ShareSDK.initSDK(ShoppingActivity.this);
                                OnekeyShare oks = new OnekeyShare();
                                oks.setTitle(title);
                                oks.setText(content);
                                oks.setTitleUrl(url);
                                oks.setImageUrl(icon);
                                oks.setUrl(url);
                                // Only onComplete answers the page, with checkCode and the
                                // platform name; errors and cancels show a toast and send no
                                // reply.
                                oks.setCallback(new PlatformActionListener() {
                                    @Override
                                    public void onError(Platform platform, int action, Throwable throwable) {
                                        Toast.makeText(ShoppingActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                                        Toast.makeText(ShoppingActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                                        JSONObject responseData = new JSONObject();
                                        try {
                                            responseData.put("checkCode", checkCode);
                                            responseData.put("platform", platform.getName());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        callback.callback(responseData);
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int action) {
                                        Toast.makeText(ShoppingActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                oks.disableSSOWhenAuthorize();
                                oks.show(ShoppingActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }
            });

            //添加切换底部菜单
            registerHandler("app_location", new WVJBHandler() {
                @Override
                public void request(Object data, final WVJBResponseCallback callback) {
                    // "app_location" switches the app's bottom tab to the view it names ("class"
                    // opens the class tab), and any other non-empty view opens "myinfo".
                    if (data != null && !data.toString().equals("")) {
                        JSONObject jsonObject = null;
                        try {
                            // The data is parsed as plain JSON, and a missing "view" key throws
                            // and is caught, leaving the tab unchanged.
                            jsonObject = new JSONObject(data.toString());
                            String view = jsonObject.getString("view");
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
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shows the refresh spinner for every page start, including link navigations inside
            // the view.
            swipeLayout.setRefreshing(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the spinner again once the page finishes, whether the load came from a pull or
            // from code.
            swipeLayout.setRefreshing(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Records the link target as currentUrl so a later refresh, back press or history push
            // uses the page actually shown.
            currentUrl = url;
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
