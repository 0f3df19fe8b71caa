/*
 * Drives the user profile screen. initView, an override of BaseActivity, binds views, shows the
 * stored username and a header background, and wires the news row, while annotated click methods
 * open CommonsActivity with an integer type extra or other screens. Logout sends the stored
 * credentials to the server and, on a reply, wipes them, deletes webview files, clears cookies and
 * moves to login. Stored state comes from the LOGIN and config SharedPreferences. ButterKnife
 * binding in initView has to come before any use of userIcon or mPhoneNumber, and onDestroy
 * unbinds them.
 */
package com.garvavia.jxjy.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.application.JXJYApplication;
import com.garvavia.jxjy.base.BaseActivity;
import com.garvavia.jxjy.bean.CodeConfigBean;
import com.garvavia.jxjy.bean.LogoutBean;
import com.garvavia.jxjy.code.AESHelper;
import com.garvavia.jxjy.convert.ConvertToBean;
import com.garvavia.jxjy.http.HttpMethods;
import com.garvavia.jxjy.subscribers.ProgressSubscriber;
import com.garvavia.jxjy.subscribers.SubscriberOnNextListener;
import com.garvavia.jxjy.utils.BitmapUtils;
import com.garvavia.jxjy.utils.ImageLoader_1;
import com.garvavia.jxjy.utils.ToolsUntils;
import com.garvavia.jxjy.widget.XCRoundImageView;

import java.io.File;
import java.util.List;

/**
 * 个人中心
 */
public class ProfileActivity extends BaseActivity {

    private ImageLoader_1 mImageLoader;
    @Bind(R.id.iv_avatar)
    XCRoundImageView userIcon;

    @Bind(R.id.tv_phone_number)
    TextView mPhoneNumber;

    private List<CodeConfigBean.ProfilListBean> profileInfo;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initView() {
        // Binding first fills userIcon and mPhoneNumber; without it the setText on mPhoneNumber
        // below would hit a null field.
        ButterKnife.bind(this);
        mImageLoader = new ImageLoader_1(ProfileActivity.this);
        profileInfo = ((JXJYApplication) getApplication()).getProfileInfo();
        TextView tv = (TextView) findViewById(R.id.tv_username);
        // Falls back to the literal 暂无 when no username was saved at login.
        tv.setText(getSP("LOGIN").getString("login_username", "暂无"));
        final RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_profil_bg);

        // A saved userBg picture takes precedence; otherwise the bundled header drawable is used.
        if (BitmapUtils.isPicExist("userBg")) {
            rl.setBackground(new BitmapDrawable(BitmapUtils.showAdPic("userBg")));
        } else {
            rl.setBackground(BitmapUtils.readBitMap2Drawable(this, R.mipmap.ic_profile_header_bg));
        }
        RelativeLayout news = (RelativeLayout) findViewById(R.id.rl_news);
        // Because this runs after ButterKnife.bind, it replaces the debounced listener that would
        // call toNews, so tapping the news row opens CommonsActivity with type 3.
        news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, CommonsActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
        mPhoneNumber.setText("4001234567");
        // Linkify turns the number text into a tappable phone link, which setText alone does not
        // do.
        Linkify.addLinks(mPhoneNumber, Linkify.PHONE_NUMBERS);

    }

    @OnClick(R.id.ll_vedio_down)
    public void toDownActivity() {
        startActivity(new Intent(ProfileActivity.this, DownActivity.class));
    }

    @OnClick(R.id.iv_avatar)
    public void toAccountSet() {
        startActivity(new Intent(ProfileActivity.this, AccountSettingActivity.class));
    }

    @OnClick(R.id.ll_about_us)
    public void toAboutUs() {
        startActivity(new Intent(ProfileActivity.this, AsActivity.class));
    }

    @OnClick(R.id.rl_news)
    public void toNews() {
        startActivity(new Intent(ProfileActivity.this, NewsActivity.class));
    }

    @OnClick(R.id.tv_logout)
    public void logout() {
        // Credentials are read as saved at login and are null when absent; they, the platform and
        // the device id go into one parameter string built by ConvertToBean.
        String username = getSP("LOGIN").getString("login_username", null);
        String password = getSP("LOGIN").getString("login_password", null);
        String platform = "android";
        String equipment;
        // When getDeviceID returns null, the literal string of eleven zeros is sent; otherwise
        // getDeviceID is called a second time for the value.
        if (ToolsUntils.getDeviceID(this) == null) {
            equipment = "00000000000";
        } else {
            equipment = ToolsUntils.getDeviceID(this);
        }
        String loginParims = ConvertToBean.getLoginParims(equipment, username, password, platform);
        ProgressSubscriber progressSubscriber = new ProgressSubscriber<LogoutBean>(new SubscriberOnNextListener<LogoutBean>() {
            @Override
            public void onNext(LogoutBean logoutBean) {
                // On a reply, its codeMsg is decrypted with AESHelper and logged before any local
                // state is cleared.
                String decrypt = new AESHelper().decrypt(logoutBean.getCodeMsg());
                Log.e("logoutBean", decrypt);
                Toast.makeText(ProfileActivity.this, "退出成功！", Toast.LENGTH_LONG).show();
                // Each removal commits its own edit synchronously, so both credentials are gone
                // before LoginActivity starts.
                getSP("LOGIN").edit().remove("login_username").commit();
                getSP("LOGIN").edit().remove("login_password").commit();
                JXJYApplication application = (JXJYApplication) getApplicationContext();
                deleteFile(new File("/data/data/" + getPackageName() + "/"));
                removeCookie();
                // The activity returned by the application's getMainActivity is finished before
                // LoginActivity starts; this ProfileActivity itself is not finished here.
                application.getMainActivity().finish();
                startActivity(new Intent(ProfileActivity.this, LoginActivity.class));
            }

            // With this empty onError, a failed request leaves credentials, files and cookies
            // untouched and this listener shows nothing.
            @Override
            public void onError(Throwable e) {

            }
        }, this, true);
        // The request goes through the shared HttpMethods instance, with progressSubscriber
        // receiving the result.
        HttpMethods.getInstance(null).logout(progressSubscriber, loginParims);
    }


    @OnClick(R.id.ll_clear_rubbish)
    public void clearRubbish() {
        initLoadingDialog("清理中...");
        // Deletion and cookie clearing run synchronously on the calling thread, so the dialog is
        // dismissed in the same call that showed it.
        deleteFile(new File("/data/data/" + getPackageName() + "/"));
        removeCookie();
        dismissLoadingDialog();
        Toast.makeText(ProfileActivity.this, "清理成功！", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.rl_book)
    public void bookAction() {
        // Type 1 is also sent by myCert, so both rows open CommonsActivity the same way.
        Intent intent = new Intent(ProfileActivity.this, CommonsActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @OnClick(R.id.ll_suggestion)
    public void suggestAction() {
        Intent intent = new Intent(ProfileActivity.this, CommonsActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @OnClick(R.id.ll_my_buy_car)
    public void shoppingCarAction() {
        Intent intent = new Intent(ProfileActivity.this, CommonsActivity.class);
        intent.putExtra("type", 7);
        startActivity(intent);
    }


    @OnClick(R.id.ll_course_recorder)
    public void courseRecordAction() {
        Intent intent = new Intent(ProfileActivity.this, CommonsActivity.class);
        intent.putExtra("type", 5);
        startActivity(intent);
    }

    @OnClick(R.id.ll_my_order)
    public void myOrderAction() {
        Intent intent = new Intent(ProfileActivity.this, CommonsActivity.class);
        intent.putExtra("type", 6);
        startActivity(intent);
    }

    @OnClick(R.id.ll_qq_group)
    public void joinQQgroup() {
        // The boolean result of joinQQGroup is discarded here; its toasts are the only feedback.
        joinQQGroup("");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_profile;
    }

    /****************
     *
     * 发起手Q加群流程，群 key 取自配置项 config_qq_key
     *
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        // A missing config_qq_key ends in the else branch with a toast and false, without starting
        // anything.
        SharedPreferences configPrefs = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        String qqKey = configPrefs.getString("config_qq_key", null);
        if (qqKey != null) {
            Intent intent = new Intent();
            // The key is appended as-is to the end of the fixed URI.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqKey));
            try {
                // startActivity throws when no installed app handles this URI, and the catch turns
                // that into a toast and false.
                startActivity(intent);
                return true;
            } catch (Exception e) {
                // 未安装手Q或安装的版本不支持
                Toast.makeText(this, "未安装手Q或安装的版本不支持!", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(this, "请检查配置接口数据!", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @OnClick(R.id.ll_dianzifapiao)
    public void onEInvive() {
        Intent intent = new Intent(ProfileActivity.this, CommonsActivity.class);
        intent.putExtra("type", 9);
        startActivity(intent);
    }

    @OnClick(R.id.ll_my_cert)
    public void myCert() {
        Intent intent = new Intent(ProfileActivity.this, CommonsActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super nulls userIcon and mPhoneNumber while the activity is torn down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        isOnline();
        // The avatar is reloaded on every resume, so a new login_user_photo value shows whenever
        // the screen comes back to the front.
        mImageLoader.DisplayImage(getSP("LOGIN").getString("login_user_photo", null), userIcon);
        super.onResume();
    }

    /**
     * 删除目录下路径包含 webview 的缓存文件
     *
     * @param file 文件路径
     */
    public void deleteFile(File file) {
        // Walks the tree depth first. A file is deleted only if its absolute path contains
        // webview, so from the app data root, files under a webview-named directory go and all
        // other files stay. Directories themselves are never deleted, and an empty one loops zero
        // times.
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile() && file.getAbsolutePath().contains("webview")) { // 判断是否是 webview 相关文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                    deleteFile(files[i]); // 把每个文件用这个方法进行迭代
                }
            }
        }
    }

    public void showFile(File file, String path) { // file即为要列的文件夹
        if (file.exists()) {
            // Each file prints its own path followed by path. A directory prints its own path once
            // after each child, so a folder holding three files prints its path three times,
            // interleaved with theirs.
            if (file.isFile()) {
                System.out.println(file.getAbsolutePath() + "------" + path);
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                    showFile(files[i], path); // 把每个文件用这个方法进行迭代
                    System.out.println(file.getAbsolutePath() + "------" + path);
                }
            }
        }
    }

    // 清理webview cookie
    private void removeCookie() {
        // CookieSyncManager.getInstance throws unless createInstance has already run in this
        // process, which is why the create call comes first.
        CookieSyncManager.createInstance(this);  //Create a singleton CookieSyncManager within a context
        CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
        cookieManager.removeAllCookie();// Removes all cookies.
        CookieSyncManager.getInstance().sync(); // forces sync manager to sync now
    }

}
