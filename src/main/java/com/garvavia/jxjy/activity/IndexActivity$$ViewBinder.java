/*
 * Binds three views of IndexActivity by resource id in bind and clears the same fields in unbind,
 * so the activity's fields are set only between those two calls.
 */
package com.garvavia.jxjy.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garvavia.jxjy.R;

public class IndexActivity$$ViewBinder<T extends com.garvavia.jxjy.activity.IndexActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails with the quoted field description when the id is absent, and castView
    // reports the same description when the view has the wrong type.
    target.mWebView = (WebView) finder.castView((View) finder.findRequiredView(source, R.id.iv_webview, "field 'mWebView'"), R.id.iv_webview, "field 'mWebView'");
    target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title_title, "field 'title'"), R.id.tv_title_title, "field 'title'");
    target.titleLeft = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_title_back, "field 'titleLeft'"), R.id.ll_title_back, "field 'titleLeft'");
  }

  /**
   * Nulls every field that bind set, so the activity holds no view references after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.mWebView = null;
    target.title = null;
    target.titleLeft = null;
  }

}
