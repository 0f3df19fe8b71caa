/*
 * Connects PassSettiingActivity to its layout. bind finds the title and the two password fields by
 * id and stores them in the target, then wires the done button to commitPass and the back area to
 * titleBack; unbind clears the three view fields.
 */
package com.garvavia.jxjy.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garvavia.jxjy.R;

public class PassSettiingActivity$$ViewBinder<T extends PassSettiingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if an id is missing from the layout, so each of these views must
        // exist.
        target.title = finder.castView(finder.findRequiredView(source, R.id.tv_title_title, "field 'title'"), R.id.tv_title_title, "field 'title'");
        target.newPass = finder.castView(finder.findRequiredView(source, R.id.et_password, "field 'newPass'"), R.id.et_password, "field 'newPass'");
        target.reNewPass = finder.castView(finder.findRequiredView(source, R.id.et_repassword, "field 'reNewPass'"), R.id.et_repassword, "field 'reNewPass'");
        View view;
        // Both listeners are debounced, so rapid repeat taps on done send only one commitPass
        // call.
        view = finder.findRequiredView(source, R.id.tv_set_pass_done, "method 'commitPass'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.commitPass();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_title_back, "method 'titleBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.titleBack();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.title = null;
        target.newPass = null;
        target.reNewPass = null;
    }
}
