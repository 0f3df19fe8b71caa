/*
 * Lets a user set a new password on the server after typing it twice. initView binds the views and
 * takes the user name from the username intent extra. commitPass checks both fields and, when they
 * match, changPassInServer sends the device ID, user name, password and platform through
 * HttpMethods with a progress subscriber. The server's message is shown as a toast, and the
 * returned status decides whether the screen closes or the saved login is cleared and
 * LoginActivity opens.
 */
package com.garvavia.jxjy.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.base.BaseActivity;
import com.garvavia.jxjy.bean.SetPassBean;
import com.garvavia.jxjy.convert.ConvertToBean;
import com.garvavia.jxjy.http.HttpMethods;
import com.garvavia.jxjy.subscribers.ProgressSubscriber;
import com.garvavia.jxjy.subscribers.SubscriberOnNextListener;
import com.garvavia.jxjy.utils.ThrowableUtils;
import com.garvavia.jxjy.utils.ToolsUntils;

public class PassSettiingActivity extends BaseActivity {
    @Bind(R.id.tv_title_title)
    TextView title;
    @Bind(R.id.et_password)
    EditText newPass;
    @Bind(R.id.et_repassword)
    EditText reNewPass;
    private String userName;
    /**
     * commitPass writes this before validation, and changPassInServer reads it, but only after
     * both checks have passed.
     */
    private String password;
    @Override
    public void initView() {
        ButterKnife.bind(this);
        title.setText("找回密码");
        userName = getIntent().getStringExtra("username");
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_pass_done;
    }
    /**
     * 在服务器设置密码
     */
    @OnClick(R.id.tv_set_pass_done)
    public void commitPass(){
        String tempRePass = null;
         password = newPass.getText().toString().trim();
        tempRePass = reNewPass.getText().toString().trim();
        // Both inputs are trimmed first, so a field holding only spaces counts as empty and gets
        // the prompt.
        if (password == null || password.equals("")){
            Toast.makeText(PassSettiingActivity.this,"请输入您的新密码！",Toast.LENGTH_LONG).show();
            return;
        }
        if(tempRePass == null || tempRePass.equals("")){
            Toast.makeText(PassSettiingActivity.this,"请重复输入密码！",Toast.LENGTH_LONG).show();
            return;
        }
        // After trimming, the repeat must equal the new password exactly: "abc " and "abc" match,
        // but "abc" and "Abc" do not.
        if(tempRePass.equals(password)){
            changPassInServer();
        }else{
            Toast.makeText(PassSettiingActivity.this,"您输入的两次密码不一致！",Toast.LENGTH_LONG).show();
            return;
        }

    }

    private void changPassInServer() {
        String deviceId =  ToolsUntils.getDeviceID(PassSettiingActivity.this);
        // When the device ID lookup returns null, the fixed zero string below is sent instead, so
        // the request still goes out.
        if (deviceId == null){
            deviceId = "00000000000";
        }
         String setPassString = ConvertToBean.getLoginParims(deviceId, userName, password, "android");
        Log.e("setPassString==",setPassString);
        HttpMethods.getInstance(null).reSetPass(new ProgressSubscriber<SetPassBean>(
                new SubscriberOnNextListener<SetPassBean>() {
                    @Override
                    public void onNext(SetPassBean t) {
                        if(t == null || t.equals("")){
                            return;
                        }
                        Log.e("FINDPASS==",""+t.getMsg());
                        Toast.makeText(PassSettiingActivity.this,""+t.getMsg(),Toast.LENGTH_LONG).show();
                        // Any status other than "0" clears the saved login (not the first-run
                        // flag kept in the same file) and opens LoginActivity; status "0" only
                        // closes this screen.
                        if (!t.getStatus().equals("0")){
                            // On commit, SharedPreferences applies clear before the put, and the
                            // old is_first_login value is read before commit. That flag therefore
                            // survives while every other key is removed; with no stored value it
                            // becomes true.
                            getSP("LOGIN").edit().clear().putBoolean("is_first_login", getSP("LOGIN").getBoolean("is_first_login", true)).commit();
                            startActivity(new Intent(PassSettiingActivity.this,LoginActivity.class));
                        }else{
                            finish();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only exception type 1 shows the network prompt; every other error type
                        // is dropped without a message.
                        switch (ThrowableUtils.getExceptionType(e)) {
                            case 1:
                                Toast.makeText(PassSettiingActivity.this,"请检查您的网络状况！",Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }, PassSettiingActivity.this, true), setPassString);
    }
    @OnClick(R.id.ll_title_back)
    public void titleBack(){
        finish();
    }
    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
