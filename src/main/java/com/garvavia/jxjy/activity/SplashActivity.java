/*
 * Shows the splash screen, fetches the server configuration and decides where the app goes next.
 * initView binds the views, reads the first-launch flag and calls getData. getData's onNext stores
 * the config values in the "config" preferences, then picks one of three paths: the update dialog,
 * the guide screen or a delayed jump to login. On the update path, showUpdateDialog leads to an
 * optional permission request and then DownloadApkTask on a worker thread, which posts
 * SUCCESS_DOWNLOAD_APK back to mHandler so that installApk runs on the main thread. mHandler,
 * dialog, mPb, mApkInfoBean and apkFile are the state these steps share, and mApkInfoBean must be
 * set before any dialog button or download runs.
 */
package com.garvavia.jxjy.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.application.JXJYApplication;
import com.garvavia.jxjy.bean.CodeConfigBean;
import com.garvavia.jxjy.code.AESHelper;
import com.garvavia.jxjy.http.CustomHttpURLConnection;
import com.garvavia.jxjy.http.HttpMethods;
import com.garvavia.jxjy.subscribers.ProgressSubscriber;
import com.garvavia.jxjy.subscribers.SubscriberOnNextListener;
import com.garvavia.jxjy.utils.BitmapUtils;
import com.garvavia.jxjy.utils.DownPic;
import com.garvavia.jxjy.utils.ImageLoader;
import com.tencent.stat.StatService;

import java.io.File;
import java.util.Arrays;

/**
 * @描述：启动页
 */
public class SplashActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Assigned by ButterKnife.bind in initView and cleared by unbind in onDestroy.
     */
    @Bind(R.id.iv_splash_bg)
    ImageView splashBg;

    private ImageLoader loader;
    /**
     * Read once from the LOGIN preferences in initView; the guide path writes false back to the
     * preferences, but this field keeps its startup value.
     */
    private boolean isFirstLogin; //是否是第一次登陆
    /**
     * Message code for the delayed jump to LoginActivity; the 2000 ms delay is passed where the
     * message is sent, not stored here.
     */
    private static final int POST_JUMP = 0; //跳转延时2秒
    /**
     * Sent by DownloadApkTask from its worker thread after downloadApk returns, so that installApk
     * runs on the main thread.
     */
    public static final int SUCCESS_DOWNLOAD_APK = 7;
    public static final int SUCESS_GET_UPDATEINOF = 9;
    // 要读写SD卡的权限
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * Android entry of the server's version block, set in onNext before showUpdateDialog; the
     * dialog text, the IS_IMPOSED check and the download URL all come from it.
     */
    private CodeConfigBean.VersionBean.VersionDetialBean mApkInfoBean;
    /**
     * Assigned on the download thread and read by installApk after the SUCCESS_DOWNLOAD_APK
     * message; it stays null if downloadApk threw.
     */
    private File apkFile;
    /**
     * Rebuilt each time a download starts and passed to downloadApk, which receives it for the
     * download.
     */
    private ProgressDialog mPb;
    /**
     * The update dialog; the button handlers and the POST_JUMP case dismiss it if it is still
     * showing.
     */
    private Dialog dialog;
    private SharedPreferences sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
    }

    public void initView() {
        // Must come first, because it assigns splashBg, which the image call below uses.
        ButterKnife.bind(this);
        StatService.trackCustomEvent(this,"onCreate","");
        loader = new ImageLoader(SplashActivity.this);
        splashBg.setImageBitmap(BitmapUtils.readBitMap(this, R.mipmap.ic_spash_bg));
        // Two preference files are kept apart: LOGIN holds only the first-launch flag, while
        // config holds the values from the server.
        SharedPreferences prefs = getSharedPreferences("LOGIN", MODE_PRIVATE);
        // Defaults to true, so a fresh install counts as a first launch.
        isFirstLogin = prefs.getBoolean("is_first_login", true);
        sp = getSharedPreferences("config", MODE_PRIVATE);
        getData();
    }

    /**
     * 添加监听接口，处理数据
     */
    private void getData() {
        // getConfig hands the CodeConfigBean to the listener's onNext, or a Throwable to onError;
        // getData is called only from initView.
        HttpMethods.getInstance(null).getConfig(
                new ProgressSubscriber<CodeConfigBean>(new SubscriberOnNextListener<CodeConfigBean>() {
                    @Override
                    public void onNext(CodeConfigBean configBean) {
                        Log.e("configBean========", configBean.toString());
                        // The old header image URLs are read before the editor commits, because
                        // after the commit they are compared with the new ones.
                        String config_course_header_bgString = sp.getString("config_course_header_bg", null);
                        String config_exam_header_bgString=sp.getString("config_exam_header_bg",null);
                        String config_profil_header_bgString=sp.getString("config_profil_header_bg",null);
                        AESHelper helper = new AESHelper();
                        SharedPreferences.Editor editor = sp.edit();
                        // A null or empty value leaves the stored tx_key as it was; otherwise the
                        // output of helper.decrypt is stored. ws_key below follows the same rule.
                        if (configBean.getTC_MD5() != null && !"".equals(configBean.getTC_MD5())) {
                            editor.putString("tx_key", helper.decrypt(configBean.getTC_MD5()));
                        }

                        if (configBean.getWS_MD5() != null && !"".equals(configBean.getWS_MD5())) {
                            editor.putString("ws_key", helper.decrypt(configBean.getWS_MD5()));
                        }
                        ((JXJYApplication) getApplication()).setProfileInfo(configBean.getUSER());

                        editor.putString("config_index_url", configBean.getINDEX_URL());
                        editor.putString("config_shop_url", configBean.getSC_URL());
                        editor.putString("config_about_us", configBean.getABOUT_URL());
                        editor.putString("config_account_set", configBean.getSETACCOUNT_URL());
                        editor.putString("config_e_invoce", configBean.getE_INVOICE());
                        editor.putString("config_course_url", configBean.getMY_COURSE());
                        editor.putString("config_my_cert", configBean.getMY_CERT());
                        editor.putString("config_my_order", configBean.getMY_ORDER());
                        editor.putString("config_online_server", configBean.getONLINE_SERVICE());
                        editor.putString("config_user_question", configBean.getFAQ());
                        editor.putString("config_qq_key", configBean.getANDROID_KEY());
                        // getCLASS_IMG, getEXAM_IMG and getUSER_IMG must be non-null here and in
                        // the checks below, since getEX is called on each.
                        editor.putString("config_course_header_bg", configBean.getCLASS_IMG().getEX());
                        editor.putString("config_exam_header_bg", configBean.getEXAM_IMG().getEX());
                        editor.putString("config_profil_header_bg", configBean.getUSER_IMG().getEX());
                        editor.putString("config_user_register", configBean.getREGISTER());
                        // commit writes synchronously, so the values are saved before any screen
                        // started below reads them.
                        editor.commit();

                        // downPic is called only when an image was stored before and the server
                        // now sends a different one. Example: stored a.png and new b.png calls
                        // downPic(b.png, classBg), while a stored null or empty value skips it, so
                        // the first run never calls it.
                        if (!(config_course_header_bgString == null || "".equals(config_course_header_bgString))&& !config_course_header_bgString.equals(configBean.getCLASS_IMG().getEX())) {
                            DownPic.downPic(configBean.getCLASS_IMG().getEX(), "classBg");
                        }
                        if (!(config_exam_header_bgString == null || "".equals(config_exam_header_bgString))&& !config_exam_header_bgString.equals(configBean.getEXAM_IMG().getEX())) {
                            DownPic.downPic(configBean.getEXAM_IMG().getEX(), "ExamBg");
                        }
                        if (!(config_profil_header_bgString == null || "".equals(config_profil_header_bgString))&& !config_profil_header_bgString.equals(configBean.getUSER_IMG().getEX())) {
                            DownPic.downPic(configBean.getUSER_IMG().getEX(), "userBg");
                        }

                        CodeConfigBean.PicBean welcomePage = configBean.getWELCOME_PAGE();
                        // Must be set before showUpdateDialog, which reads it at once.
                        mApkInfoBean = configBean.getVERSIONUPDATE().getANDROID();
                        int apkVersionCode = getAPKVersionCode();
                        // VERSION_IN has to be a decimal integer string; anything else makes
                        // Integer.valueOf throw.
                        int newApkVersionCode = Integer.valueOf(mApkInfoBean.getVERSION_IN());
                        // The branches are tried in order, so an update wins over the guide, and
                        // the guide wins over the welcome delay. Example: installed versionCode 3
                        // with VERSION_IN "4" shows the dialog, while "3" lets the first-launch
                        // flag decide. If no branch matches, nothing is scheduled and only a tap
                        // on tv_start leaves the screen.
                        if (apkVersionCode < newApkVersionCode) {
                            showUpdateDialog();
                        } else if (isFirstLogin) {
                            SharedPreferences prefs = getSharedPreferences("LOGIN", MODE_PRIVATE);
                            // The flag is cleared before GuideActivity starts, so the next launch
                            // skips the guide.
                            prefs.edit().putBoolean("is_first_login", false).commit();
                            startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                            finish();
                        } else if (welcomePage != null && !("".equals(welcomePage)) && welcomePage.getSX() != null && !("".equals(welcomePage.getSX()))) {
                            // After 2000 ms the POST_JUMP case opens LoginActivity.
                            mHandler.sendEmptyMessageDelayed(POST_JUMP, 2000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is only logged; no jump is scheduled, so the screen stays
                        // until tv_start is tapped.
                        Log.e("00000", e.toString());
                    }
                }, SplashActivity.this, false));
    }

    /**
     * Built while the activity is constructed on the main thread, so it uses that thread's looper,
     * and its cases run there even when DownloadApkTask sends from a worker thread.
     */
    private Handler mHandler = new Handler() {
        // dispatchMessage is overridden directly, so every message to this handler goes through
        // this switch; codes not listed are ignored.
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case POST_JUMP:
                    // POST_JUMP does nothing while isFirstLogin is still true.
                    if (!isFirstLogin) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finish();
                    }
                    break;
                case SUCCESS_DOWNLOAD_APK:
                    // installApk checks the archive before it goes to the installer.
                    installApk();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @OnClick(R.id.tv_start)
    public void onClivk() {
        // Removing the pending POST_JUMP stops the delayed jump from starting LoginActivity a
        // second time after this tap.
        mHandler.removeMessages(POST_JUMP);
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //显示更新提示
    protected void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("检测到新版本，是否升级？");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("" + mApkInfoBean.getDESCRIPTION());
        // With IS_IMPOSED "0" the dialog gets a cancel button. Any other value leaves only the
        // confirm button, which, together with the back-key listener and
        // setCanceledOnTouchOutside(false), leaves no way to close the dialog without updating.
        // getIS_IMPOSED must not be null.
        if (mApkInfoBean.getIS_IMPOSED().equals("0")) {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Inside onClick the parameter named dialog hides the field, so the field is
                    // reached through SplashActivity.this.
                    if (SplashActivity.this.dialog != null && SplashActivity.this.dialog.isShowing()) {
                        SplashActivity.this.dialog.dismiss();
                    }
                    // With no mounted external storage the click only closes the dialog. Without
                    // the write permission the download waits for onRequestPermissionsResult.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // SD卡已挂载
                        if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            // 还有没SD卡读写权限 ,申请权限
                            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);

                        } else {

                            //有SD卡读写权限  开始下载
                            mPb = new ProgressDialog(SplashActivity.this);
                            // The user cannot cancel it; it is dismissed in DownloadApkTask on an
                            // exception or in installApk when the archive is rejected.
                            mPb.setCancelable(false);
                            mPb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            mPb.setMessage("正在下载最新的apk");
                            mPb.show();
                            // The download runs on a new thread so the network work stays off the
                            // main thread; the result comes back through mHandler.
                            new Thread(new DownloadApkTask()).start();
                        }
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (SplashActivity.this.dialog != null && SplashActivity.this.dialog.isShowing()) {
                        SplashActivity.this.dialog.dismiss();
                    }
                    // Declining falls back to the same 2-second jump to LoginActivity as the
                    // no-update path, but that jump only happens when isFirstLogin is false.
                    mHandler.sendEmptyMessageDelayed(POST_JUMP, 2000);
                }
            });
        } else {
            // Forced update: the same download steps as the optional branch, with no negative
            // button.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (SplashActivity.this.dialog != null && SplashActivity.this.dialog.isShowing()) {
                        SplashActivity.this.dialog.dismiss();
                    }
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // SD卡已挂载
                        if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // 还有没SD卡读写权限 ,申请权限
                            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);

                        } else {

                            //有SD卡读写权限  开始下载
                            mPb = new ProgressDialog(SplashActivity.this);
                            mPb.setCancelable(false);
                            mPb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            mPb.setMessage("正在下载最新的apk");
                            mPb.show();
                            new Thread(new DownloadApkTask()).start();

                        }
                    }
                }
            });
        }
        // dialog is assigned before show, so the button handlers and the POST_JUMP case can reach
        // it through the field.
        dialog = builder.create();
        dialog.setOnKeyListener(keylistener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returning true consumes the key. Example: a first Back press (repeat count 0) returns true
     * and the dialog stays, while any other key event returns false and gets the dialog's default
     * handling.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                // 已获得SD卡读写权限，开始下载
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPb = new ProgressDialog(SplashActivity.this);
                    mPb.setCancelable(false);
                    mPb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mPb.setMessage("正在下载最新的apk");
                    mPb.show();
                    new Thread(new DownloadApkTask()).start();
                }
                break;
        }
    }

    /**
     * Runs off the main thread; mPb is handed to downloadApk. On failure the exception is printed
     * and the progress dialog, which cannot be cancelled, is closed.
     */
    private final class DownloadApkTask implements Runnable {
        @Override
        public void run() {
            // Storage is checked again here because this thread can run after the state seen at
            // the click.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    // apkFile is assigned before the message is sent, so installApk sees it when
                    // the handler runs; if downloadApk throws, no message is sent.
                    apkFile = CustomHttpURLConnection.downloadApk(mApkInfoBean.getURL(), mPb);
                    Message msg = new Message();
                    msg.what = SUCCESS_DOWNLOAD_APK;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    mPb.dismiss();
                }
            }
        }
    }


    protected void installApk() {
        // Installs only an archive whose package name and signatures match the running app;
        // otherwise the file is deleted, the progress dialog closed and the activity stays.
        if (apkFile == null || !isSignedLikeThisApp(apkFile)) {
            Log.e("installApk", "downloaded apk does not match this application");
            mPb.dismiss();
            if (apkFile != null) {
                apkFile.delete();
            }
            return;
        }
        // ACTION_VIEW with the package-archive MIME type hands the file to the system installer,
        // and finish then closes the splash screen behind it.
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        startActivity(i);
        finish();
    }

    /**
     * Reads the archive's signatures with getPackageArchiveInfo and compares them with the
     * installed app's. It returns false for an unreadable archive, a different package name, an
     * empty signature list or a failed lookup of the app's own package. Arrays.equals needs the
     * same count and order: one equal signature on each side gives true, while an extra or
     * reordered signature gives false.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the installed versionCode, or -1 if the package lookup fails; in that case any
     * VERSION_IN of 0 or more triggers the update dialog.
     */
    private int getAPKVersionCode() {
        int versionCode = -1;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(),
                    0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
