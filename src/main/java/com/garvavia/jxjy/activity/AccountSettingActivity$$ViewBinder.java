/*
 * ButterKnife view binder for AccountSettingActivity. bind looks up each required view in source,
 * casts it into a field of the target, and attaches debouncing click listeners that call rightBtn,
 * leftBack and changPhoto. ll_title is both a field and a click target, while ll_title_back and
 * iv_user_photo only get listeners. unbind sets the five bound fields back to null.
 */
package com.garvavia.jxjy.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garvavia.jxjy.R;

public class AccountSettingActivity$$ViewBinder<T extends AccountSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used in the error ButterKnife raises when the required view is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.ll_title, "field 'titleRight' and method 'rightBtn'");
    target.titleRight = finder.castView(view, R.id.ll_title, "field 'titleRight'");
    // DebouncingOnClickListener drops a repeat click that arrives before the current one has been
    // handled, so a double tap runs rightBtn once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.rightBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_right, "field 'rightImg'");
    target.rightImg = finder.castView(view, R.id.iv_right, "field 'rightImg'");
    view = finder.findRequiredView(source, R.id.tv_title_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.wv_user_info_show, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.wv_user_info_show, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'photo'");
    target.photo = finder.castView(view, R.id.iv_photo, "field 'photo'");
    view = finder.findRequiredView(source, R.id.ll_title_back, "method 'leftBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.leftBack();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_user_photo, "method 'changPhoto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.changPhoto();
        }
      });
  }

  /**
   * Listeners stay on their views; only the target's field references are cleared.
   */
  @Override public void unbind(T target) {
    target.titleRight = null;
    target.rightImg = null;
    target.title = null;
    target.mWebView = null;
    target.photo = null;
  }
}
