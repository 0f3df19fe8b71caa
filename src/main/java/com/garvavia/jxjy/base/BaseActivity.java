/*
 * Base class for the app's screens. onCreate sets the layout a subclass names, records the display
 * size, then calls the subclass's initView, so getWidth and getHeight already work there. It also
 * gives every screen some shared helpers: typed writes to private SharedPreferences and one
 * reusable loading dialog. It also has an online check that sends the stored before_code to the
 * server. When the server answers with user name "0", the check shows a dialog that either ends
 * the process or clears the stored password and opens LoginActivity.
 */
package com.garvavia.jxjy.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.activity.LoginActivity;
import com.garvavia.jxjy.application.JXJYApplication;
import com.garvavia.jxjy.bean.IsLoginBean;
import com.garvavia.jxjy.http.HttpMethods;
import com.garvavia.jxjy.subscribers.ProgressSubscriber;
import com.garvavia.jxjy.subscribers.SubscriberOnNextListener;
import com.garvavia.jxjy.utils.DensityUtil;

public abstract class BaseActivity extends FragmentActivity {

    private Dialog loadingDialog;
    /**
     * Display size in pixels, filled once in onCreate and not refreshed later in this class.
     * getWidth and getHeight read it, so calling either before onCreate meets a null field.
     */
    private DisplayMetrics metrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved fragments are not handed back: each screen makes and feeds its own in initView,
        // and its pager adapter must get those, not copies made anew without their data. The views'
        // saved state still comes back in onRestoreInstanceState.
        super.onCreate(null);
        setContentView(getLayoutId());
        // Read before initView so that the subclass's setup can already size views from getWidth
        // and getHeight.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        initView();
    }

    /**
     * Layout resource set as the content view before initView runs.
     */
    public abstract int getLayoutId();

    /**
     * Called once per onCreate, after the content view and display metrics are ready; views are
     * found and wired here.
     */
    public abstract void initView();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public int getWidth() {
        return metrics.widthPixels;
    }

    public int getHeight() {
        return metrics.heightPixels;
    }

    /**
     * Each name maps to its own private preferences file; isOnline and the re-login dialog both
     * use the name LOGIN.
     */
    public SharedPreferences getSP(String name) {
        return getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 按type把value以对应类型写入sp并提交
     *
     * @param type  0：int；1：String；2：boolean;3:long
     */
    public void setSharePreference(SharedPreferences sp, String key, String value, int type) {
        /*
			 * sharePreference自动保存数据
			 */
        SharedPreferences.Editor mEdit = sp.edit();
        // The value always arrives as a String and is parsed for types 0 and 3, so a non-numeric
        // value throws NumberFormatException before anything is stored. For type 2, any text other
        // than true (in any case) stores false. Example: value "42" with type 0 stores the int 42.
        switch (type) {
            case 0:
                mEdit.putInt(key, Integer.valueOf(value));
                break;
            case 1:
                mEdit.putString(key, value);
                break;
            case 2:
                mEdit.putBoolean(key, Boolean.valueOf(value));
                break;
            case 3:
                mEdit.putLong(key, Long.valueOf(value));
                break;
            default:
                break;
        }
        // An unknown type puts nothing but still commits; commit writes synchronously and blocks
        // the calling thread until the write finishes.
        mEdit.commit();
    }


    public void initLoadingDialog(String tip) {
        // Only one loading dialog exists at a time. While one is held, a second call does nothing
        // and its tip is ignored, until dismissLoadingDialog clears the field. A null tip shows
        // the default text.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.prograssBarStyle);
            View loadingView = View.inflate(this, R.layout.dialog_loading, null);
            ((TextView) loadingView.findViewById(R.id.tv_loading_tip)).setText(tip == null ? "正在加载" : "" + tip);
            loadingDialog.setContentView(loadingView);
            // Back presses cannot close it, so every path that shows it needs a matching
            // dismissLoadingDialog call.
            loadingDialog.setCancelable(false);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
                // The size is set after show: 120 by 90 dp, turned into pixels by DensityUtil.
                WindowManager.LayoutParams windowParams = loadingDialog.getWindow().getAttributes();
                windowParams.width = DensityUtil.dip2px(120);
                windowParams.height = DensityUtil.dip2px(90);
                loadingDialog.getWindow().setAttributes(windowParams);
            }

        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field lets the next initLoadingDialog build a fresh dialog with a new
            // tip.
            loadingDialog = null;
        }
    }

    /**
     * 判断用户是否在别处登录
     */
    public void isOnline() {
        // Null when no code was stored; the same value goes both to HttpMethods.getInstance and as
        // the request argument.
        String beforeCode = getSP("LOGIN").getString("before_code", null);
        HttpMethods.getInstance(beforeCode).isLoginOnline(
                new ProgressSubscriber<IsLoginBean>(new SubscriberOnNextListener<IsLoginBean>() {
                    @Override
                    public void onNext(IsLoginBean isLoginBean) {
                        Log.e("isLoginBean", isLoginBean.getUserName());
                        // A user name of "0" shows the re-login dialog; any other value leaves the
                        // screen as it is.
                        if (isLoginBean.getUserName().equals("0")) {
                            showDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }, this, false), beforeCode);
    }

    /**
     * Holds the latest re-login dialog so the button handlers can dismiss it.
     */
    private Dialog dialog;

    private void showDialog() {
        dialog = new Dialog(BaseActivity.this, R.style.dialog_style_default);
        View reLogin = View.inflate(BaseActivity.this, R.layout.dialog_re_login, null);
        reLogin.findViewById(R.id.common_dialog_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Ends the whole process, not only this screen.
                System.exit(0);
            }
        });
        reLogin.findViewById(R.id.common_dialog_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the main screen held by the application removes it from the back stack
                // before LoginActivity opens.
                JXJYApplication application = (JXJYApplication) getApplicationContext();
                if(application.getMainActivity()!=null){
                    application.getMainActivity().finish();
                }
                // Only login_password is set to null; before_code and the other LOGIN keys stay.
                getSP("LOGIN").edit().putString("login_password",null).commit();
                startActivity(new Intent(BaseActivity.this,LoginActivity.class));
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // Width is 80% of the screen width recorded in onCreate; for example, 1080 px gives 864
        // px.
        windowParams.width = (int) (getWidth() * 0.8);
        dialog.getWindow().setAttributes(windowParams);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(reLogin);
    }
}
