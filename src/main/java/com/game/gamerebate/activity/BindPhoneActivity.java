/*
 * Lets a logged-in user bind a phone number in two requests. Requesting a code validates the
 * number and posts it to sendmsg; on success the returned msgid is stored under MSGID_SP and a
 * 120-second countdown locks the code button. Binding checks the inputs, reads that msgid back,
 * and posts it with the member id, phone, code, current password, and both the MD5 and the plain
 * new password. On success the shared App user info and the saved credentials are updated and the
 * screen closes.
 */
package com.game.gamerebate.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.application.App;
import com.game.gamerebate.utils.Encrypts;
import com.game.gamerebate.utils.ErrorUtils;
import com.game.gamerebate.utils.IDUtils;
import com.game.gamerebate.utils.Md5Util;
import com.game.gamerebate.utils.OtherUtils;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseActivity {
	private EditText ed_tv_phone;
	private EditText et_get_code;
	private EditText et_set_pwd;
	private TextView bt_get_code;
	private Button bt_bind;

	/**
	 * Created in initView during onCreate, so onDestroy can always cancel it.
	 */
	CountDownTimerUtils countDownTimerUtils;
	/**
	 * Preference key linking the two requests: sendMsg writes the msgid under it and bind reads it
	 * back, so a bind without a prior successful send uses whatever msgid was stored before.
	 */
	public static final String MSGID_SP = "msgid_sp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.bind_layout);
		setColumnText("绑定手机");
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from touching the button after the screen is gone; cancel has no
		// effect if the timer never started.
		countDownTimerUtils.cancel();
		super.onDestroy();
	}

	private void initView() {
		// 120000 ms in 1000 ms steps; onTick shows whole seconds left, so 59500 ms remaining shows
		// 59.
		countDownTimerUtils = new CountDownTimerUtils(120000, 1000);
		ed_tv_phone = (EditText) findViewById(R.id.ed_tv_phone);
		et_get_code = (EditText) findViewById(R.id.et_get_code);
		et_set_pwd = (EditText) findViewById(R.id.et_set_pwd);
		bt_get_code = (TextView) findViewById(R.id.bt_get_code);
		bt_bind = (Button) findViewById(R.id.bt_bind);
		TextView tv_black = (TextView) findViewById(R.id.tv_black);
		tv_black.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_get_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptiness is checked before format, so each case gets its own message.
				if (!OtherUtils.isEmpty(ed_tv_phone.getText().toString())) {
					if (OtherUtils.isMobileNum(ed_tv_phone.getText().toString())) {
						sendMsg(ed_tv_phone.getText().toString());
					} else {
						Toast.makeText(BindPhoneActivity.this, "输入的号码有误", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(BindPhoneActivity.this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		bt_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phonenumber = ed_tv_phone.getText().toString();
				String code = et_get_code.getText().toString();
				String new_pw = et_set_pwd.getText().toString();

				// Checks run in order and stop at the first failure; "abc12" passes the emptiness
				// checks but fails the 6-character minimum.
				if (OtherUtils.isEmpty(phonenumber)) {
					Toast.makeText(BindPhoneActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				} else if (OtherUtils.isEmpty(code)) {
					Toast.makeText(BindPhoneActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				} else if (OtherUtils.isEmpty(new_pw)) {
					Toast.makeText(BindPhoneActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (new_pw.length() < 6) {
					Toast.makeText(BindPhoneActivity.this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
				} else {
					// Both the MD5 and the plain password are passed; the hash also becomes the
					// stored password after success.
					bind(phonenumber, code, Md5Util.md5(new_pw), new_pw);
				}
			}
		});
	}

	//发送验证码
	private void sendMsg(String phonenumber) {
		HttpEntity entity = Encrypts.encryptWithABC(phonenumber, "2");
		HttpManger.getInstance().post("https://api.gamerebate.example/sendmsg", new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(Encrypts.decode(result));
					String error = json.getString("error");
					// The countdown starts only when error is "0" and a msgid came back; other
					// error codes show the server's msg.
					if (!OtherUtils.isEmpty(error) && error.equals("0")) {
						String msgid = json.getJSONObject("data").getString("msgid");
						if (!OtherUtils.isEmpty(msgid)) {
							countDownTimerUtils.start();
							OtherUtils.setStringDate(MSGID_SP, msgid);
						}
					} else {
						ErrorUtils.Error(BindPhoneActivity.this, json.getString("msg"));
					}
				} catch (JSONException e) {
					// Malformed replies are only logged, and the code button stays clickable.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String errorID) {

			}
		}, entity);
	}

	//绑定手机
	private void bind(final String phonenumber, String code, final String new_pw_md5, String new_pw) {
		// The msgid stored by the last successful sendMsg.
		String msgid = OtherUtils.getStringDate(MSGID_SP);
		HttpEntity entity = Encrypts.encryptWithABC(App.getUserInfo().getMemberid(), phonenumber, code,
				App.getUserInfo().getPassword(), msgid, new_pw_md5, new_pw);
		HttpManger.getInstance().post("https://api.gamerebate.example/bindingmobile", new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(Encrypts.decode(result));
					String error = json.getString("error");
					// On success the in-memory user gets the phone, isBind "1" and the MD5
					// password. IDUtils.setUserID saves the account with that MD5; IDUtils is the
					// same helper App.autoLogin reads saved credentials from.
					if (!OtherUtils.isEmpty(error) && error.equals("0")) {
						Toast.makeText(BindPhoneActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
						App.getUserInfo().setPhonenumber(phonenumber);
						App.getUserInfo().setIsBind("1");
						App.getUserInfo().setPassword(new_pw_md5);
						IDUtils.setUserID(App.getUserInfo().userAccount, new_pw_md5);
						finish();
					} else {
						ErrorUtils.Error(BindPhoneActivity.this, json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String errorID) {

			}
		}, entity);
	}

	class CountDownTimerUtils extends CountDownTimer {

		public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Every tick reapplies the disabled look along with the remaining seconds.
			bt_get_code.setClickable(false); //设置不可点击
			bt_get_code.setText("重新获取(" + millisUntilFinished / 1000 + ")");//设置倒计时时间
			bt_get_code.setTextColor(getResources().getColor(R.color.code_color2));
			bt_get_code.setBackgroundResource(R.drawable.get_button_code2);
		}

		@Override
		public void onFinish() {
			// Restores the label, clickability and enabled style once the countdown ends.
			bt_get_code.setText("获取验证码");
			bt_get_code.setClickable(true);//重新获得点击
			bt_get_code.setTextColor(getResources().getColor(R.color.code_color)); //还原背景色
			bt_get_code.setBackgroundResource(R.drawable.get_button_code1);
		}
	}
}
