/*
 * Connects SplashActivity to its layout for ButterKnife. bind stores the iv_splash_bg view in
 * splashBg and sends clicks on tv_start to onClivk through a debouncing listener.
 */
package com.garvavia.jxjy.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garvavia.jxjy.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.splashBg = finder.castView((View) finder.findRequiredView(source, R.id.iv_splash_bg, "field 'splashBg'"), R.id.iv_splash_bg, "field 'splashBg'");
        View view = finder.findRequiredView(source, R.id.tv_start, "method 'onClivk'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClivk();
                    }
                });
    }

    @Override
    public void unbind(T target) {
        // Only the field is reset here; the click listener set on tv_start in bind stays attached
        // to that view.
        target.splashBg = null;
    }
}
