/*
 * Connects NewsActivity to its layout. bind finds the web view and the title text by id, stores
 * them in the target's fields and sends clicks on the back area to leftBack; unbind clears the two
 * fields again.
 */
package com.garvavia.jxjy.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garvavia.jxjy.R;

public class NewsActivity$$ViewBinder<T extends NewsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mWebView = finder.castView(finder.findRequiredView(source, R.id.iv_webview, "field 'mWebView'"), R.id.iv_webview, "field 'mWebView'");
        target.title = finder.castView(finder.findRequiredView(source, R.id.tv_title_title, "field 'title'"), R.id.tv_title_title, "field 'title'");
        View view;
        // The click listener is debounced, so a quick burst of taps on the back area calls
        // leftBack once.
        view = finder.findRequiredView(source, R.id.ll_title_back, "method 'leftBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.leftBack();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mWebView = null;
        target.title = null;
    }
}
