/*
 * Login screen that signs a user in either with the typed username and password or through QQ or
 * WeChat authorization. A username and password saved in the LOGIN preferences prefill the inputs,
 * and when both exist the password login starts at once, behind the same phone-state permission
 * check that guards the login button. A password login posts the device id, the credentials and
 * the OS name, decrypts the reply, and on the success message stores the session and opens
 * MainActivity. A third-party login authorizes through ShareSDK, hands the profile to mHandler,
 * and then asks the server whether that account is bound. A bound account is stored and enters the
 * app, while any other account is sent to a binding page with an encrypted token.
 */
package com.garvavia.jxjy.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.garvavia.jxjy.R;
import com.garvavia.jxjy.bean.CodeLoginBean;
import com.garvavia.jxjy.bean.IsBindBean;
import com.garvavia.jxjy.bean.LoginBean;
import com.garvavia.jxjy.code.AESHelper;
import com.garvavia.jxjy.convert.ConvertToBean;
import com.garvavia.jxjy.http.HttpMethods;
import com.garvavia.jxjy.subscribers.ProgressSubscriber;
import com.garvavia.jxjy.subscribers.SubscriberOnNextListener;
import com.garvavia.jxjy.utils.APPUtitls;
import com.garvavia.jxjy.utils.ThrowableUtils;
import com.garvavia.jxjy.utils.ToolsUntils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */

public class LoginActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback{
	@Bind(R.id.et_login_username)
	EditText username;
	@Bind(R.id.et_login_password)
	EditText password;
	@Bind(R.id.tv_vesion_code)
	TextView tv_vesion_code;


	private int width,height;
	private boolean isShowPass=false;
	/**
	 * Trimmed input captured by loginServer when the request is sent; the success callback saves
	 * these values rather than the fields' current text, so edits made while the request runs are
	 * not stored.
	 */
	private String userName;
	private String passWord;
	/**
	 * Assigned in initView; both login callbacks write through it, so initView has to run before
	 * any request completes.
	 */
	private SharedPreferences sp;
	/**
	 * Set to "QQ" or "WEIXIN" by the login buttons and sent as the type entry of the bind token
	 * built in checkIsBind.
	 */
	private String loginType;

	private static final int MSG_USERID_FOUND = 3;
	private static final int MSG_LOGIN = 4;
	private static final int MSG_AUTH_CANCEL = 5;
	private static final int MSG_AUTH_ERROR = 6;
	private static final int MSG_AUTH_COMPLETE = 7;
	private Dialog dialog;
	private boolean isThirdLogin=false;
	/**
	 * Request code matched in onRequestPermissionsResult to resume loginServer after the
	 * permission prompt.
	 */
	private static final int REQUEST_READ_PHONE_STATE = 8;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initView();
	}
	/**
	 * 初始化控件
	 */
	public void initView() {
		ButterKnife.bind(this);
		//读取保存的登录信息
		String markusername=getSharedPreferences("LOGIN",Context.MODE_PRIVATE).getString("login_username", null);
		String markpassword=getSharedPreferences("LOGIN",Context.MODE_PRIVATE).getString("login_password", null);
		sp=getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
		if (markusername!=null){
			username.setText(""+markusername);
		}
		if (markpassword!=null) {
			password.setText("" + markpassword);
		}
		// Auto-login runs only when both a username and a password were saved; the third-party
		// path writes a username but no password of its own.
		if (markusername!=null&&markpassword!=null){
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED) {
					// The request is asynchronous, so loginServer then runs from
					// onRequestPermissionsResult and reads the text just prefilled above.
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.
					READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
			} else {
				loginServer();
			}
		}
		tv_vesion_code.setText(APPUtitls.getAppVersion(LoginActivity.this));
	}


    /**
     * Called from mHandler after userId, nickName and avarUrl have been copied from the platform
     * profile; only userId is sent to the server.
     */
    public void checkIsBind(){
       HttpMethods.getInstance(null).isBinderAcounter(new ProgressSubscriber<IsBindBean>(new SubscriberOnNextListener<IsBindBean>() {
           @Override
           public void onNext(IsBindBean bean) {
               Log.e("isBindBean=", String.valueOf(bean));
               if (bean != null) {
                   if (bean.getStatus() != null && !"".equals(bean.getStatus())) {
                       // Status "1" takes the login path with the encrypted content; any other
                       // non-empty status goes to the binding page below.
                       if (bean.getStatus().equals("1")) {
                           String info = new AESHelper().decrypt(bean.getContent());
                           // Only the text before the first '#' is parsed as login JSON, so a
                           // decrypted value "{...}#x" yields "{...}", while the whole decrypted
                           // text is kept as after_code_json.
                           LoginBean loginBean = new Gson().fromJson(info.split("#")[0], LoginBean.class);
                           if (loginBean.getMsg() != null && !"".equals(loginBean.getMsg())) {
                               if (loginBean.getMsg().equals("登录成功")) {
                                   // Unlike loginServer, this stores the username returned by the
                                   // server, saves no password and clears no cookies.
                                   SharedPreferences.Editor editor = sp.edit();
                                   editor.putString("before_code", bean.getContent());
                                   editor.putString("after_code_not_json", info.split("#")[0]);
                                   editor.putString("after_code_json", info);
                                   editor.putString("login_username", loginBean.getUsername());
                                   editor.putString("login_user_photo", loginBean.getAvatar());
                                   editor.putString("login_user_id", loginBean.getUserId());
                                   // commit writes synchronously, so the keys are saved before
                                   // StartMainActivity finishes this activity.
                                   editor.commit();
                                   Toast.makeText(LoginActivity.this, loginBean.getMsg() + "", Toast.LENGTH_SHORT).show();
                                   StartMainActivity();
                               } else {
                                   Toast.makeText(LoginActivity.this, loginBean.getMsg() + "", Toast.LENGTH_SHORT).show();
                               }
                           }
                       } else {
                           // Token payload with the keys openId, username, img and type; a
                           // JSONException only prints a trace, and the partly filled object is
                           // still encrypted and sent.
                           JSONObject jsonObject = new JSONObject();
                           try {
                               jsonObject.put("openId", userId);
                               jsonObject.put("username", nickName);
                               jsonObject.put("img", avarUrl);
                               jsonObject.put("type", loginType);
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                           Log.e("opid1==", jsonObject.toString());
                           String ssotoken = new AESHelper().encrypt(jsonObject.toString());
                           Intent intent = new Intent(LoginActivity.this, AccountBindActivity.class);
                           // Appends the encrypted payload as an ssoToken query parameter, so a
                           // redirect URL R becomes R?ssoToken=<ciphertext>.
                           intent.putExtra("url", bean.getRedirectUrl() + "?ssoToken=" + ssotoken);
                           startActivity(intent);
                       }
                   } else {
                       Toast.makeText(LoginActivity.this, "后台出错了！", Toast.LENGTH_SHORT).show();
                   }
               } else {
                   Toast.makeText(LoginActivity.this, "后台出错了！", Toast.LENGTH_SHORT).show();
               }
           }

           @Override
           public void onError(Throwable e) {
               // Only a type code of 1 from ThrowableUtils shows the network toast; other failures
               // show nothing from here.
               if (ThrowableUtils.getExceptionType(e) == 1) {
                   Toast.makeText(LoginActivity.this, "登录失败，请检查您的网络！", Toast.LENGTH_SHORT).show();
               }
           }
       },LoginActivity.this,true),userId);
    }

    /**
     * 注册
     */
	@OnClick(R.id.tv_register)
	public void  onClickRegister(){
		startActivity(new Intent(LoginActivity.this,RegisterWebActivity.class));
	}

	/**
	 * 登录
	 */
	@OnClick(R.id.tv_login)
	public void  onClickLogin(){
		// Uses the same permission gate as initView: if the permission is not yet granted, the
		// login resumes from onRequestPermissionsResult, otherwise it runs now.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.
				READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
		} else {
			loginServer();
		}

	}

	/**
	 * 找回密码
	 */
	@OnClick(R.id.tv_forget_pass)
	public  void  findPass(){
		startActivity(new Intent(LoginActivity.this,FindActivity.class));
	}
	/**
	 * 登录
	 */
	private void loginServer() {
		// Trimming makes input of only spaces count as empty, so it is rejected below; the
		// username is checked before the password.
		userName = username.getText().toString().trim();
		passWord = password.getText().toString().trim();
		if (userName != null && !userName.equals("")) {
			if (passWord != null && !passWord.equals("")) {
				//登陆需要的数据：设备号
				String devinceId = ToolsUntils.getDeviceID(this);
				//登陆需要的数据：操作系统
				String osName = "android"; //手机操作系统

				// A null device id is replaced so that the login parameters are always built with
				// a value.
				if (devinceId == null) {
					// 没有获取到设备号则使用默认值
					devinceId = "00000000000";
				}

				// Combines the device id, credentials and OS name into the request body passed to
				// getLogin.
				String parims = ConvertToBean.getLoginParims( devinceId, userName, passWord, osName);
				HttpMethods.getInstance(null).getLogin(
						new ProgressSubscriber<CodeLoginBean>(
								new SubscriberOnNextListener<CodeLoginBean>() {
									@Override
									public void onNext(CodeLoginBean o) {
										// The reply's codeMsg is decrypted with AESHelper before
										// parsing; a missing or empty message leaves the screen
										// unchanged with no toast.
										String info = new AESHelper().decrypt(o.getCodeMsg());
										LoginBean loginBean = new Gson().fromJson(info.split("#")[0],LoginBean.class);
										if (loginBean.getMsg() != null && !"".equals(loginBean.getMsg())) {
                                            if (loginBean.getMsg().equals("登录成功")) {
												//获取首选项编辑者
												SharedPreferences.Editor editor = sp.edit();
												editor.putString("before_code", o.getCodeMsg());
                                                editor.putString("after_code_not_json", info.split("#")[0]);
                                                editor.putString("after_code_json", info);
                                                // Both the typed username and the password are
                                                // saved, so initView can fill them in and log in
                                                // automatically on the next launch.
                                                editor.putString("login_username", userName);
												editor.putString("login_password", passWord);
                                                editor.putString("login_user_photo", loginBean.getAvatar());
                                                editor.putString("login_user_id", loginBean.getUserId());
												//将保存用户信息
												editor.commit();
                                                // Creates the sync manager and then removes every
                                                // stored web cookie, so pages opened after this
                                                // login start without earlier cookies.
                                                CookieSyncManager.createInstance(LoginActivity.this);
                                                CookieManager.getInstance().removeAllCookie();
                                                Toast.makeText(LoginActivity.this, loginBean.getMsg() + "", Toast.LENGTH_SHORT).show();
												StartMainActivity();
											}else{
                                                Toast.makeText(LoginActivity.this, loginBean.getMsg() + "", Toast.LENGTH_SHORT).show();
											}
										}
									}
									@Override
									public void onError(Throwable e) {
										if (ThrowableUtils.getExceptionType(e) == 1) {
											Toast.makeText(LoginActivity.this, "登录失败，请检查您的网络！", Toast.LENGTH_SHORT).show();
										}
									}
								}, LoginActivity.this, true), parims);
			} else {
				Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_LONG).show();
		}

	}
	/**
	 *切换用户名
	 */
	@OnClick(R.id.iv_show_other_account)
	public void  showOtherAccount(){
		Toast.makeText(LoginActivity.this, "弹出下拉框。。。", Toast.LENGTH_SHORT).show();

	}

	/**
	 * 忘记密码
	 */
	public  void  forgetPassword(){
		startActivity(new Intent(LoginActivity.this,FindActivity.class));
	}

	/**
	 * QQ登陆
	 */
	@OnClick(R.id.ll_QQ)
	public void QQLogin(){
		// loginType and the platform object choose which service authorizes; the resulting profile
		// flows through authorize, login and mHandler into checkIsBind.
		loginType="QQ";
		isThirdLogin=true;
		ShareSDK.initSDK(this);//初始化ShareSDK
		authorize(new QQ(this));
	}

	/**
	 * 微信登陆
	 */
	@OnClick(R.id.ll_WX)
	public void WXLogin(){
		loginType="WEIXIN";
		isThirdLogin=true;
        ShareSDK.initSDK(this);//初始化ShareSDK
        authorize(new Wechat(this));
	}
	/**
	 * 密码显示切换
	 */
	@OnClick(R.id.iv_show_password)
	public void  showPassword(){
		// isShowPass tracks the current mode, and each tap flips it together with the input type.
		if (!isShowPass){
			password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			Editable etable = password.getText();//获取输入框输入的数据
			Selection.setSelection(etable, etable.length());//令光标处于最后位置和隐藏数据时不变
			isShowPass=true;
		}else{
			// The text class is combined with the password variation so that the field masks its
			// characters again.
			password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

			Editable etable=password.getText();//获取输入框输入的数据
			Selection.setSelection(etable, etable.length());//令光标处于最后位置和隐藏数据时不变
			isShowPass=false;
		}
	}

	@SuppressWarnings("unchecked")
	private void authorize(Platform plat){
		// A stored account that has a user id is removed first, so the following showUser has no
		// saved account to reuse.
		if(plat.isValid()){
			//已授权则先清除之前的账号信息
			if (!TextUtils.isEmpty(plat.getDb().getUserId())) {
				plat.removeAccount();
			}
		}
		//设置授权回调
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action,Throwable throwable) {
				if (action == Platform.ACTION_USER_INFOR) {
					mHandler.sendEmptyMessage(MSG_AUTH_ERROR);
				}
				throwable.printStackTrace();
			}
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> userInfo) {
				// Each callback acts only on the user-info action that showUser starts; on
				// completion the stored profile and raw map go to login, which hands them to
				// mHandler so checkIsBind runs on the thread that created the handler.
				if (action == Platform.ACTION_USER_INFOR) {
					mHandler.sendEmptyMessage(MSG_AUTH_COMPLETE);
					login(platform.getName(), platform.getDb(), userInfo);
				}
			}
			@Override
			public void onCancel(Platform platform, int action) {
				if (action == Platform.ACTION_USER_INFOR) {
					mHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
				}
			}
		});
		// showUser runs after this and starts authorization if needed, then fetches the profile;
		// its null argument selects the authorized account itself.
		plat.SSOSetting(false);
		//获取用户资料
		plat.showUser(null);
	}

	/**
	 * Profile from the last completed authorization; it is set in login and read by mHandler when
	 * MSG_LOGIN arrives.
	 */
	private PlatformDb userInfor;
	private HashMap<String, Object> mUserinfo;
	/**
	 * userId, nickName and avarUrl are copied from userInfor in mHandler and reused by checkIsBind
	 * for both the request and the bind token.
	 */
	private String userId;
	private String nickName;
	private String avarUrl;
	/**
	 * The fields are set before the message is sent, so the handler reads the profile passed in
	 * this call.
	 */
	private void login(String plat, PlatformDb platformDb,HashMap<String, Object> userinfo) {
		userInfor=platformDb;
		mUserinfo=userinfo;
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj=plat;
		mHandler.sendMessage(msg);
	}
	//登录未注册成功弹出弹层
	private void showBindDialog(final String url){
		Dialog df = new Dialog(LoginActivity.this, R.style.dialog_style_default);
		View vDianlo = View.inflate(LoginActivity.this, R.layout.dialog_re_login, null);
		View cancelBtn = vDianlo.findViewById(R.id.common_dialog_btn_left);
		View confirmBtn =  vDianlo.findViewById(R.id.common_dialog_btn_right);
		DisplayMetrics dm = new DisplayMetrics();
		TextView tvMessage = (TextView)vDianlo.findViewById(R.id.common_dialog_title);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width=dm.widthPixels;
		((TextView) cancelBtn).setText("取消操作");
		((TextView) confirmBtn).setText("我要绑定");
		tvMessage.setText("您还未注册或未绑定账号！");
		((TextView) cancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		((TextView) confirmBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//第三方绑定跳转
				JSONObject jsonObject=new JSONObject();
				try {
					jsonObject.put("openId",userId);
					jsonObject.put("username",nickName);
					jsonObject.put("img",avarUrl);
					jsonObject.put("type",loginType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String ssotoken = new AESHelper().encrypt(jsonObject.toString());
				Intent intent=new Intent(LoginActivity.this, AccountSettingActivity.class);
				intent.putExtra("url",url+"?ssoToken="+ssotoken);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog = df;
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width=(int) (width*0.8);
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(false);//点击弹层外部不消失
		dialog.setContentView(vDianlo);
	}


	/**
	 * Created without a looper argument while the activity is built on the main thread, so its
	 * messages run there; dispatchMessage acts only on MSG_LOGIN.
	 */
	private  Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOGIN: {
					// Copies the id, icon and name out of the stored profile before checkIsBind
					// reads them.
					userId = userInfor.getUserId();
					avarUrl=userInfor.getUserIcon();
					nickName=userInfor.getUserName();
					checkIsBind();
				}
				break;
			}
		}
	};


	/**
	 * 跳转到首页面
	 */
	public void StartMainActivity(){
		// finish removes the login screen, so going back from MainActivity does not return here.
		startActivity(new Intent(LoginActivity.this, MainActivity.class));
		finish();
	}
	public int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_READ_PHONE_STATE:
				// refused too: the device id then falls back to its default
				if (grantResults.length > 0) {
					loginServer();
				}
				break;
			default:
				break;
		}
	}
}
