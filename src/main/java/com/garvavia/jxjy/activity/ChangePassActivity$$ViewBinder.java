/*
 * Connects a ChangePassActivity to its layout. bind stores the title text view in the activity's
 * field and makes the back area call leftBack through a debounced click listener. unbind clears
 * the title field.
 */
package com.garvavia.jxjy.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garvavia.jxjy.R;

public class ChangePassActivity$$ViewBinder<T extends com.garvavia.jxjy.activity.ChangePassActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
   * The back area's listener stays in place; only the field is released.
   */
  @Override public void unbind(T target) {
    target.title = null;
  }
}
