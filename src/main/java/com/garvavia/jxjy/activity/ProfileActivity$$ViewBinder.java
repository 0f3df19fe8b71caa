/*
 * Connects ProfileActivity's layout to its code. bind looks up each required view in source,
 * stores the avatar and phone-number views in the activity's fields, and attaches a debounced
 * click listener that calls the matching activity method. iv_avatar is the only view that is both
 * kept in a field and given a click action; the other clicked views are not stored. unbind clears
 * just the two stored fields, so it pairs with an earlier bind on the same target.
 */
package com.garvavia.jxjy.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.widget.XCRoundImageView;

public class ProfileActivity$$ViewBinder<T extends com.garvavia.jxjy.activity.ProfileActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, quoting the description string, when an id is absent from the
   * inflated layout, so every id here must exist in activity_profile. The single local view is
   * reused for each lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The avatar view is looked up once and serves both as the userIcon value and as the click
    // target that opens account settings.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'userIcon' and method 'toAccountSet'");
    target.userIcon = finder.castView(view, R.id.iv_avatar, "field 'userIcon'");
    // DebouncingOnClickListener drops repeat taps until its re-enable is posted back on the main
    // thread, so a quick double tap runs the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.toAccountSet();
      }
    });
    // The phone-number view is only stored and gets no listener here; the activity links its text
    // itself.
    target.mPhoneNumber = finder.castView(finder.findRequiredView(source, R.id.tv_phone_number, "field 'mPhoneNumber'"), R.id.tv_phone_number, "field 'mPhoneNumber'");
    view = finder.findRequiredView(source, R.id.ll_vedio_down, "method 'toDownActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.toDownActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_about_us, "method 'toAboutUs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.toAboutUs();
      }
    });
    // ProfileActivity.initView later calls setOnClickListener on this same rl_news view, which
    // replaces this listener, so a tap does not reach toNews.
    view = finder.findRequiredView(source, R.id.rl_news, "method 'toNews'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.toNews();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_logout, "method 'logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.logout();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_clear_rubbish, "method 'clearRubbish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clearRubbish();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_book, "method 'bookAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.bookAction();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_suggestion, "method 'suggestAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.suggestAction();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_buy_car, "method 'shoppingCarAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.shoppingCarAction();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_course_recorder, "method 'courseRecordAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.courseRecordAction();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_order, "method 'myOrderAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.myOrderAction();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_qq_group, "method 'joinQQgroup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.joinQQgroup();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_dianzifapiao, "method 'onEInvive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onEInvive();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_cert, "method 'myCert'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.myCert();
      }
    });
  }

  /**
   * Only the two fields set in bind are nulled; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.userIcon = null;
    target.mPhoneNumber = null;
  }
}
