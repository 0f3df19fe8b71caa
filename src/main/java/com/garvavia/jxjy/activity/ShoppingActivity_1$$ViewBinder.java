/*
 * Binds the activity's web view, title text and back-button layout fields to their views by id
 * when bound, and clears those three fields on unbind so the activity no longer holds the views.
 */
package com.garvavia.jxjy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.garvavia.jxjy.R;

public class ShoppingActivity_1$$ViewBinder<T extends ShoppingActivity_1> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_webview, "field 'mWebView'");
        target.mWebView = finder.castView(view, R.id.iv_webview, "field 'mWebView'");
        view = finder.findRequiredView(source, R.id.tv_title_title, "field 'title'");
        target.title = finder.castView(view, R.id.tv_title_title, "field 'title'");
        view = finder.findRequiredView(source, R.id.ll_title_back, "field 'titleLeft'");
        target.titleLeft = finder.castView(view, R.id.ll_title_back, "field 'titleLeft'");
    }

    /**
     * Reached through ButterKnife.unbind in the activity's onDestroy; the fields then stay null
     * until bind runs again.
     */
    @Override
    public void unbind(T target) {
        target.mWebView = null;
        target.title = null;
        target.titleLeft = null;
    }
}
