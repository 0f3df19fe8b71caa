/*
 * Fragment that shows a course comment page in a WebView and signs it in with a cookie. setData
 * turns on JavaScript and installs a bridge-based client. It then sets the JXJYSSO cookie, taken
 * from the host activity's LOGIN preferences, for the page's host and loads the URL. The client
 * reports page start and finish to a Handler, which swaps the spinner and the WebView. setData
 * must follow onCreateView, since it uses the WebView bound there.
 */
package com.garvavia.jxjy.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.activity.CourseDetialActivity;
import com.garvavia.jxjy.jsBridge.WVJBWebViewClient;

/**
 * 课程 评论碎片
 */
@SuppressLint("ValidFragment")
public class CourseDetialCommitFragment extends Fragment {

    private View view;
    private WebView mWebview;
    private View loadingProgress;
    private Context mContext;

    public CourseDetialCommitFragment(Context context){
        mContext = context;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_course_commit, null);
        initView();
        return view;
    }

    private void initView() {
        mWebview = (WebView) view.findViewById(R.id.wv_course_commit);
        loadingProgress = view.findViewById(R.id.loading_progress);
    }

    public void setData(String commitUrl){
        mWebview.getSettings().setJavaScriptEnabled(true);
        MyWebViewClient client = new MyWebViewClient(mWebview);
        client.enableLogging();
        mWebview.setWebViewClient(client);
        String login = "JXJYSSO="+((CourseDetialActivity)getActivity()).getSP("LOGIN").getString("before_code",null);
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String sub = commitUrl==null?"":commitUrl.replace("http://","").split("/")[0];
        cookieManager.setCookie(sub, login);
        mWebview.getSettings().setSupportZoom(true);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.loadUrl(commitUrl);
    }



    /**
     * Message codes that the client below sends and mHandler reads.
     */
    private static final int PAGE_LODIING_START = 1;
    private static final int PAGE_LODIING_FINISH = 2;
    /**
     * Because dispatchMessage is overridden instead of handleMessage, every message lands in this
     * switch. Codes other than the two above are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case PAGE_LODIING_START:
                    loadingProgress.setVisibility(View.VISIBLE);
                    mWebview.setVisibility(View.GONE);
                    break;
                case PAGE_LODIING_FINISH:
                    loadingProgress.setVisibility(View.GONE);
                    mWebview.setVisibility(View.VISIBLE);
                    break;
            }
        };
    };


    /**
     * Bridge client. Its constructor handler replies to each request it receives with a fixed
     * string, and its registered Go2NewViewNotice handler does nothing. It turns page start and
     * page finish into Handler messages.
     */
    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView) {
            super(webView, new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
                    jsCallback.callback("Response for message from ObjC!");
                }
            });
            enableLogging();
            registerHandler("Go2NewViewNotice", new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
                }
            });
        }

        /**
         * The superclass callback runs first, then the message swaps in the spinner on start or
         * the page on finish.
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

        /**
         * Leaves URL handling entirely to the bridge client.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
