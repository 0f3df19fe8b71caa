/*
 * Shows the account-security settings screen. initView binds the title and sets its text, the back
 * area closes the screen, and onDestroy releases the bound views.
 */
package com.garvavia.jxjy.activity;

import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.base.BaseActivity;

public class ChangePassActivity extends BaseActivity {
    @Bind(R.id.tv_title_title)
    TextView title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pass_phone_setting;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        title.setText("账户安全");

    }

    @OnClick(R.id.ll_title_back)
    public void leftBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
