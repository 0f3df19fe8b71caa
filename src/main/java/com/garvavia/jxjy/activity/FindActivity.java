/*
 * Runs the password-recovery steps: it checks a phone number, asks the server for a verification
 * code, and compares the code the user types before opening PassSettiingActivity. The server's
 * reply carries an encrypted codeMsg, which AESHelper decrypts and Gson turns into mCodeBean;
 * nextStep checks the input against it locally. A Timer ticks once a second, and a main-thread
 * Handler shows the countdown, then re-enables resending once it reaches zero.
 */
package com.garvavia.jxjy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvavia.jxjy.R;
import com.garvavia.jxjy.bean.CodeBean;
import com.garvavia.jxjy.bean.RegisterGetcodeBean;
import com.garvavia.jxjy.code.AESHelper;
import com.garvavia.jxjy.convert.ConvertToBean;
import com.garvavia.jxjy.http.HttpMethods;
import com.garvavia.jxjy.subscribers.ProgressSubscriber;
import com.garvavia.jxjy.subscribers.SubscriberOnNextListener;
import com.garvavia.jxjy.utils.ToolsUntils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码页
 * 
 */
public class FindActivity extends Activity implements View.OnClickListener {

	private static final int REGISTER = 1;
	private static final int TIMER_COUNTER = 0 ;
	/**
	 * Seconds left before a resend is allowed; the handler resets it to 60 when it reaches zero.
	 */
	private int mTimeCounter = 60 ;
	private Timer timer_speed;
	private TextView tvClick;
	private EditText et_register_code;
	// 定义一个标志位，用来判断是否第一次点击
	private boolean isChecked = false;
	// 定义一个button是否可点击的标志位
	private boolean reCounter = false;
	private String phone;
	private EditText et_phone_number;
	// 获取到的验证码
	private CodeBean mCodeBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initView();
	}

	/**
	 * 初始化布局
	 */
	public void initView() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_title_back);
		TextView tv = (TextView) findViewById(R.id.tv_title_title);
		tvClick = (TextView) findViewById(R.id.tv_click);
		tvClick.setOnClickListener(this);
		
		TextView next_step = (TextView) findViewById(R.id.tv_next_set_pass);
		next_step.setOnClickListener(this);
		// 获取输入验证码
		et_register_code = (EditText) findViewById(R.id.et_register_code);
		// 获取输入的手机号
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 设置头标题
		tv.setText("找回密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 跳转到对应页面
		case R.id.tv_click:

			getCode();
			break;
		case R.id.tv_next_set_pass:
			nextStep();
			break;
		}

	}

	/**
	 * 下一步
	 */
	public void nextStep() {
		String code = et_register_code.getText().toString().trim();
		// mCodeBean stays null until the first server reply is decrypted, so pressing next before
		// any request finishes only shows a prompt.
		if(mCodeBean == null || "".equals(mCodeBean)){
			Toast.makeText(this, "请获取验证码！", Toast.LENGTH_LONG).show();
			return;
		}
		if(code == null || "".equals(code)){
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_LONG).show();
			return;
		}
		
		// 验证码正确则跳转到设置新密码页面
		if (code.equals(mCodeBean.getCode())) {
			Intent intent = new Intent(this, PassSettiingActivity.class);
			// Passes the phone number saved by the latest code request, not whatever the field
			// holds now.
			intent.putExtra("username", phone);
			startActivity(intent);
		}else{
			Toast.makeText(this, "您输入的验证码不正确！", Toast.LENGTH_LONG).show();
		}


	}

	public void getCode() {
		// This local variable hides the phone field; the field is set only when a request is
		// actually sent.
		String phone = et_phone_number.getText().toString().trim();
		// A non-empty number fails unless it is exactly 11 characters long and starts with "1";
		// for example, "12345" fails on length, while "1" followed by ten digits passes.
		if (null != phone && !"".equals(phone)
				&& (phone.length() != 11 || !phone.startsWith("1"))) {
			Toast.makeText(this, "电话号码格式不对！", Toast.LENGTH_LONG).show();
			return;
		}

		if (null == phone || "".equals(phone)) {
			Toast.makeText(this, "请输入电话号码！", Toast.LENGTH_LONG).show();
			return;
		}

		// 已经点击过获取验证码
		if (isChecked) {
			// 倒计时结束后可以重新获取验证码

			if (reCounter) {
				//重新计时
				reCounter = false;
				// The field is set before the request, because getCodeFromServer reads it as the
				// login parameter.
				this.phone = phone;
				getCodeFromServer();
				
			} else {
				Toast.makeText(this, "让验证码飞一会儿！", Toast.LENGTH_LONG).show();
			}

		} else {
			isChecked = true;
			this.phone = phone;
			getCodeFromServer();
			// A Thread can be started only once, and this branch runs only on the first press,
			// because isChecked is never cleared.
			timerCounter.start();
		}

	}
	private void getCodeFromServer(){

		String deviceID=ToolsUntils. getDeviceID(this);
		String devoceId="";
		if(deviceID==null){
			// When no device id is available, a fixed string of eleven zeros is sent in its place.
			devoceId="00000000000";
		}else{
			devoceId=deviceID;
		}

		HttpMethods.getInstance(null).FindPassGetcode(new ProgressSubscriber<RegisterGetcodeBean>(new SubscriberOnNextListener<RegisterGetcodeBean>() {

			@Override
			public void onNext(RegisterGetcodeBean object) {
				AESHelper aesHelper=new AESHelper();
				String decrypt = aesHelper.decrypt( object.getCodeMsg());
				
				mCodeBean = new Gson().fromJson(decrypt, CodeBean.class);

			}

			@Override
			public void onError(Throwable e) {
			}
		}, this, true), ConvertToBean.getLoginParims(devoceId,phone,"","android"));
	}

	/**
	 * The thread only schedules the task and then ends; the ticks themselves run on the Timer's
	 * own thread.
	 */
	private Thread timerCounter = new Thread(new Runnable() {
		@Override
		public void run() {

			try {
				// 开始倒数
				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						// While a resend is allowed, ticks do nothing, so the count stays frozen
						// at 60 until getCode sets reCounter to false and the same timer starts
						// counting again.
						if (!reCounter) {
							mTimeCounter--;
							mHandler.sendEmptyMessage(TIMER_COUNTER);
						}

					}
				};

				if (timer_speed == null) {
					timer_speed = new Timer();
				}

				// The first tick runs at once, so the label shows 59 right away; the sixtieth tick
				// brings the count to zero, which resets it.
				timer_speed.schedule(task, 0, 1000);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});
	/**
	 * Created while the activity is constructed, so its messages run on the main thread, which
	 * lets it change tvClick while the count is updated from the Timer thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// 倒计时消息
			if (msg.what == TIMER_COUNTER) {
				// 倒计时未结束
				if (mTimeCounter > 0) {
					tvClick.setText(mTimeCounter + "秒后可重发");
				} else {
					mTimeCounter = 60;
					tvClick.setText("点击重新发送");
					reCounter = true;
				}

			}

		}

	};

	@Override
	protected void onDestroy() {

		if (timer_speed != null) {
			// Stops the ticks so no further messages reach a destroyed activity.
			timer_speed.cancel();
			timer_speed = null;
		}
		super.onDestroy();
	}

	public int getLayoutId() {
		return R.layout.activity_find_passs;
	}
}
