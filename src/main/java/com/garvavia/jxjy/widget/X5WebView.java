/*
 * WebView on the Tencent X5 engine whose constructor turns on JavaScript, windows opened by script
 * and DOM storage, and lays pages out on a wide viewport zoomed out to fit the view's width.
 */
package com.garvavia.jxjy.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 腾讯 X5 内核的 WebView，商城页使用：开启 JavaScript、DOM 存储，页面按宽度适配屏幕
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport plus overview mode render the page at its declared width, then scale it
        // down until it fits.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
