/*
 * Account settings screen. It shows the stored avatar and loads the account page, whose address
 * comes from the "config" preferences, into a JavaScript-bridged WebView. Before the load it sets
 * a JXJYSSO cookie built from "before_code". The avatar can be replaced from the gallery or the
 * camera: showDialog starts one of the two, onActivityResult passes the image to crop, and the
 * cropped bitmap is saved and uploaded. The returned URL is stored in LOGIN preferences, the page
 * is reloaded, and the page's pending "avatar" callback is answered if one is set. onDestroy
 * unbinds the views and removes all cookies.
 */
package com.garvavia.jxjy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.application.JXJYApplication;
import com.garvavia.jxjy.base.BaseActivity;
import com.garvavia.jxjy.bean.UploadReturnBean;
import com.garvavia.jxjy.http.HttpMethods;
import com.garvavia.jxjy.jsBridge.WVJBWebViewClient;
import com.garvavia.jxjy.subscribers.ProgressSubscriber;
import com.garvavia.jxjy.subscribers.SubscriberOnNextListener;
import com.garvavia.jxjy.utils.FileUtils;
import com.garvavia.jxjy.utils.ImageLoader_1;
import com.garvavia.jxjy.widget.XCRoundImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSettingActivity extends BaseActivity {
    @Bind(R.id.wv_user_info_show)
    WebView mWebView;
    @Bind(R.id.ll_title)
    LinearLayout titleRight;
    @Bind(R.id.iv_right)
    ImageView rightImg;
    @Bind(R.id.tv_title_title)
    TextView title;
    @Bind(R.id.iv_photo)
    XCRoundImageView photo;
    private SwipeRefreshLayout swipeLayout;
    private Dialog dialog;
    private String appCachePath;
    /**
     * Camera output file on external storage; it stays null unless a photo was taken in this
     * instance.
     */
    private File tempFile;
    private Uri uri;
    private ImageLoader_1 imageLoader1;
    private String databasePath;

    private static String PHOTO_FILE_NAME = "user_photo.jpg";
    /**
     * Request codes for startActivityForResult: 1 for gallery, 2 for camera, 3 for crop;
     * onActivityResult dispatches on them.
     */
    private static int PHOTO_REQUEST_GALLERY = 1;
    private static int PHOTO_REQUEST_CAREMA = 2;
    private static int PHOTO_REQUEST_CUT = 3;
    /**
     * Holds the callback from the page's most recent "avatar" request. It is null until the page
     * sends one, and it is never reset afterwards.
     */
    WVJBWebViewClient.WVJBResponseCallback callback;
    @Override
    public void initView() {
        // Must come before any use of the bound fields below, such as photo and title.
        ButterKnife.bind(this);
        ((JXJYApplication) getApplication()).addAliveActivity(this);
        imageLoader1 = new ImageLoader_1(this);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebView.reload();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.holo_blue_bright),
                getResources().getColor(R.color.holo_green_light),
                getResources().getColor(R.color.holo_orange_light),
                getResources().getColor(R.color.holo_red_light));
        String user_photo = getSP("LOGIN").getString("login_user_photo", null);
        // The cache is cleared before the stored URL is shown, so the image is fetched again after
        // an upload changes it.
        if (getSP("LOGIN").getString("login_user_photo", null) != null) {
            Log.e("aa1==",user_photo);
            imageLoader1.clearCache();
            imageLoader1.DisplayImage(getSP("LOGIN").getString("login_user_photo", null), photo);
        }
        title.setText("账户设置");
        titleRight.setVisibility(View.INVISIBLE);
        rightImg.setBackgroundResource(R.mipmap.ic_pass_setting_icon);
        // If no account page address is stored, the default is the text "null", and that text is
        // what gets loaded.
        String shopUrl = getSP("config").getString("config_account_set", "null");
        Log.e("shopUrl=", shopUrl);
        appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        // Runs before the WebView settings: it empties the cache directory and deletes the WebView
        // databases, so the page starts without stored data.
        setClear();
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        mWebView.getSettings().setAppCachePath(appCachePath);
        // Kept in a field in the form /data/data/<package>/databases/.
        databasePath = "/data/data/" + mWebView.getContext().getPackageName() + "/databases/";
        mWebView.getSettings().setDatabasePath(databasePath);
        mWebView.getSettings().setAllowFileAccess(true);
        /**
         * h5+js
         */
        MyWebViewClient mMyWebViewClient = new MyWebViewClient(mWebView);
        mMyWebViewClient.enableLogging();
        mWebView.setWebViewClient(mMyWebViewClient);
        String beforeCode = getSP("LOGIN").getString("before_code", null);
        // If before_code is unset, the cookie value becomes "JXJYSSO=null".
        String url="JXJYSSO="+beforeCode;
        // The cookie is set and synced before loadUrl, so the first request already carries it.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(".portal.example",url);
        CookieSyncManager.getInstance().sync();
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.loadUrl(shopUrl);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_account_setting;
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the screen only when there is no earlier
        // page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        isOnline();
        super.onResume();
    }

    @OnClick(R.id.ll_title_back)
    public void leftBack() {
        ((JXJYApplication) getApplication()).removeLastAliveActivity();
        finish();
    }

    @OnClick(R.id.ll_title)
    public void rightBtn() {
        startActivity(new Intent(this, ChangePassActivity.class));
    }

    @OnClick(R.id.iv_user_photo)
    public void changPhoto() {
        showDialog();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        // Runs on every destroy, so leaving this screen clears every cookie held by the app's
        // CookieManager, not only JXJYSSO.
        removeCookie();
        super.onDestroy();
    }

    /**
     * Bridge client for this screen: "location" opens WebViewDetailActivity, and "avatar" stores
     * the page's callback and opens the photo picker.
     */
    class MyWebViewClient extends WVJBWebViewClient {
        public MyWebViewClient(final WebView webView) {
            // Fallback for messages that name no handler; it always replies with the same fixed
            // text.
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                    /**
                     * do your js object operate by injected
                     */
                    jsCallback.callback("Response for message from ObjC!");
                }
            });

            enableLogging();

            registerHandler("location", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {

                    if(data!=null&&!data.toString().equals("")) {
                        try {

                            // Expects {"url": "<page>"}; a missing key throws JSONException, which
                            // is caught, and nothing opens.
                            JSONObject jsonObject = new JSONObject(data.toString());
                            String url = jsonObject.getString("url");
                            Log.e("url====",""+url);
                            Intent intent = new Intent(AccountSettingActivity.this,WebViewDetailActivity.class);
                            intent.putExtra("url",url);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            registerHandler("avatar", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callbackAvatar) {
                    // The callback is stored so onActivityResult can answer it once the upload
                    // returns; the payload itself is ignored.
                    AccountSettingActivity.this.callback = callbackAvatar;
                    showDialog();
                }
            });
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The spinner is on for each page load, including reloads after an upload.
            swipeLayout.setRefreshing(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            swipeLayout.setRefreshing(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Every URL decision is left to WVJBWebViewClient.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Builds a new Dialog on each call; the shared dialog field lets the button listeners dismiss
     * the one currently shown.
     */
    private void showDialog() {
        dialog = new Dialog(this, R.style.dialog_style_default);
        View v = View.inflate(this, R.layout.dialog_pick_picture, null);
        TextView title = (TextView) v.findViewById(R.id.common_dialog_title);
        title.setText("请您选取照片...");
        TextView right = (TextView) v.findViewById(R.id.common_dialog_btn_right);
        right.setText("拍照");
        TextView left = (TextView) v.findViewById(R.id.common_dialog_btn_left);
        left.setText("相册");
        v.findViewById(R.id.common_dialog_btn_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");// 相片类型
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                dialog.dismiss();
            }
        });
        // The camera writes the full image to PHOTO_FILE_NAME on external storage, not into the
        // result intent, so onActivityResult reads that file.
        v.findViewById(R.id.common_dialog_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用系统的拍照功能
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定调用相机拍照后照片的储存路径
                tempFile = new File(Environment.getExternalStorageDirectory(),
                        PHOTO_FILE_NAME);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                dialog.dismiss();
            }
        });
        dialog.show();
        // The width is set after show, on the live window attributes: 80% of the value getWidth
        // returns, so 1080 becomes 864.
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.width = (int) (this.getWidth() * 0.8);
        dialog.getWindow().setAttributes(wl);
        dialog.setCanceledOnTouchOutside(true);
        // The content view is attached after show and after the width is set.
        dialog.setContentView(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the gallery only a non-null intent is checked, not resultCode; a cancelled pick
        // normally returns no data, so nothing happens.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {

                uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            // the shot's file, named again in case this screen was recreated while the camera was open
            tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
            crop(Uri.fromFile(tempFile));
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data != null) {
                // crop asks for return-data, so the 250x250 bitmap arrives in the "data" extra
                // rather than as a file.
                Bitmap bitmap = data.getParcelableExtra("data");
                photo.setImageBitmap(bitmap);
                // The bitmap is written to a file first because the upload call takes a path.
                String path = FileUtils.saveBitmap(this,bitmap);
                String beforeCode = getSP("LOGIN").getString("before_code", null);
                Log.e("=path=",path);
                HttpMethods.getInstance(beforeCode).getUpload(new ProgressSubscriber<UploadReturnBean>(new SubscriberOnNextListener<UploadReturnBean>() {
                    @Override
                    public void onNext(UploadReturnBean uploadReturnBean) {
                        // Only a non-empty returned URL counts as success; in that case the page,
                        // the stored preference, the WebView and the image cache are all updated.
                        if(uploadReturnBean!=null&&uploadReturnBean.getUrl()!=null&&!"".equals(uploadReturnBean.getUrl())) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("url",uploadReturnBean.getUrl());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // only set when the page asked for the avatar
                            if (callback != null) {
                                callback.callback(json);
                            }
                            // The stored URL is what initView shows as the avatar the next time
                            // this screen opens.
                            setSharePreference(getSP("LOGIN"),"login_user_photo",uploadReturnBean.getUrl(),1);
                            mWebView.reload();
                            imageLoader1.clearCache();
                            Toast.makeText(AccountSettingActivity.this, "修改成功！", Toast.LENGTH_LONG).show();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                },this,true),path,"uploadavatar2");
            }
            // tempFile is null after a gallery-only pick; the catch absorbs the resulting
            // exception, so cleanup never stops the result flow.
            try {
                tempFile.delete();
            }catch (Exception e){
                e.printStackTrace();
            }

        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests a square crop (aspect 1:1) scaled to 250x250 JPEG, with face detection off,
     * returned inline as a bitmap under request code 3.
     */
    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
    /**
     * Deletes only the top-level entries of the cache directory; a non-empty subdirectory survives
     * because File.delete does not remove it, and then the directory itself survives too.
     */
    public void setClear(){
        File C = new File( appCachePath );
        if( C != null && C.exists() && C.isDirectory() ){
            File[] fs = C.listFiles();
            for( File f : fs ){
                f.delete();
            }
            C.delete();
        }
        // Removes the two WebView database files, if present, from the app's database storage.
        this.deleteDatabase("webview.db");
        this.deleteDatabase("webviewCache.db");
    }
    // 递归删除路径中含 webview 的文件
    public void deleteFile( File f ){
        if( f.exists() ){
            if( f.isFile() && f.getAbsolutePath().contains("webview") ){
                f.delete();
            }else if( f.isDirectory() ){
                File[] cs = f.listFiles();
                for( int i = 0 ; i < cs.length ; i ++ ){
                    deleteFile( cs[i] );
                }
            }
        }
    }
    /**
     * Prints every file path under f to standard output, and prints the directory's own path once
     * after each child is visited.
     */
    public void showFile( File f ){
        if( f.exists() ){
            if( f.isFile() ){
                System.out.println( f.getAbsolutePath() + "----dd--" );
            }else if( f.isDirectory() ){
                File[] cs = f.listFiles();
                for( int i = 0 ; i < cs.length ; i ++ ){
                    showFile( cs[i] );
                    System.out.println( f.getAbsolutePath() + "----bb--" );
                }
            }
        }
    }

    private void removeCookie() {
        // Same CookieSyncManager steps as in initView, but removeAllCookie clears every cookie
        // before the sync writes the change out.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

    }
}
