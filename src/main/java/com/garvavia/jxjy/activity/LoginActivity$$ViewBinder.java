/*
 * Connects LoginActivity's layout to its fields and click handlers. bind looks up each view in the
 * source by id and stores the username input, password input and version label in the target's
 * package-visible fields. It then attaches click listeners that call the target's register, login,
 * forgot-password, account-switch, QQ, WeChat and show-password methods. unbind clears only those
 * three field references; the click listeners stay on the views.
 */
package com.garvavia.jxjy.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garvavia.jxjy.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the given description when the id is absent,
    // so each id here has to exist in the layout the activity sets before binding.
    view = finder.findRequiredView(source, R.id.et_login_username, "field 'username'");
    target.username = finder.castView(view, R.id.et_login_username, "field 'username'");
    view = finder.findRequiredView(source, R.id.et_login_password, "field 'password'");
    target.password = finder.castView(view, R.id.et_login_password, "field 'password'");
    view = finder.findRequiredView(source, R.id.tv_vesion_code, "field 'tv_vesion_code'");
    target.tv_vesion_code = finder.castView(view, R.id.tv_vesion_code, "field 'tv_vesion_code'");
    view = finder.findRequiredView(source, R.id.tv_register, "method 'onClickRegister'");
    // The debouncing listener drops a click while its shared enable flag is still off after an
    // earlier click; the flag turns back on only when the main thread runs the reset it posts, so
    // a fast double tap on any of these views reaches the target once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_login, "method 'onClickLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forget_pass, "method 'findPass'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.findPass();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_show_other_account, "method 'showOtherAccount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showOtherAccount();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_QQ, "method 'QQLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.QQLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_WX, "method 'WXLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.WXLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_show_password, "method 'showPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showPassword();
      }
    });
  }

  @Override public void unbind(T target) {
    target.username = null;
    target.password = null;
    target.tv_vesion_code = null;
  }
}
