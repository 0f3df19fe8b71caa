/*
 * Connects an AsActivity to its layout views. bind looks up the web view and the title text view
 * by id, stores them in the activity's fields, and makes the back area call leftBack through a
 * debounced click listener. unbind clears both fields so the activity no longer holds the views.
 */
package com.garvavia.jxjy.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garvavia.jxjy.R;

public class AsActivity$$ViewBinder<T extends com.garvavia.jxjy.activity.AsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.iv_webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.tv_title_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.ll_title_back, "method 'leftBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.leftBack();
        }
      });
  }

  /**
   * Only the two fields are released here; the click listener stays on the back view.
   */
  @Override public void unbind(T target) {
    target.mWebView = null;
    target.title = null;
  }
}
