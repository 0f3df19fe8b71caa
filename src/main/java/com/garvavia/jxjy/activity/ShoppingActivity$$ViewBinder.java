/*
 * Connects three views of a ShoppingActivity to its fields. For each id it looks the view up in
 * the source and casts it to the field's type, passing a field description used if that step
 * fails. unbind sets the same three fields back to null.
 */
package com.garvavia.jxjy.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.widget.X5WebView;

public class ShoppingActivity$$ViewBinder<T extends com.garvavia.jxjy.activity.ShoppingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_webview, "field 'mWebView'");
    target.mWebView = (X5WebView) finder.castView(view, R.id.iv_webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.tv_title_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.tv_title_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.ll_title_back, "field 'titleLeft'");
    target.titleLeft = (LinearLayout) finder.castView(view, R.id.ll_title_back, "field 'titleLeft'");
  }

  /**
   * Clears exactly the fields that bind set, so the target no longer holds those views.
   */
  @Override public void unbind(T target) {
    target.mWebView = null;
    target.title = null;
    target.titleLeft = null;
  }
}
