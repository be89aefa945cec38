/*
 * Resets a forgotten password by phone verification. On creation it builds the form and fetches a
 * customer-service QQ number to display. The get-code control checks the phone and requests an SMS
 * code. On a successful reply it stores the returned msgid in shared storage under "msgid_sp" and
 * starts a 60-second countdown that locks the control. The submit control then requires the phone,
 * code, new password and that stored msgid, posts them encrypted, and on success saves the new
 * credentials and moves to the login screen.
 */
package com.game.gamerebate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.utils.Encrypts;
import com.game.gamerebate.utils.ErrorUtils;
import com.game.gamerebate.utils.IDUtils;
import com.game.gamerebate.utils.Md5Util;
import com.game.gamerebate.utils.OtherUtils;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity {
	private EditText ed_tv_phone;
	private Button bt_bind;
	private EditText et_get_code;
	private EditText et_set_pwd;
	private TextView bt_get_code;
	private TextView jjw_forgetpw_activity_qq_tv;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_get_pwd);
		setColumnText("找回密码");
		initView();
		getQQ();
	}

	/**
	 * The timer is created in initView, which onCreate always calls, so it is non-null here.
	 * Cancelling it stops onTick and onFinish from touching this screen's views after it is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		countDownTimerUtils.cancel();
		super.onDestroy();
	}

	/**
	 * Posts with no body and reads the encoded JSON reply through Encrypts.decode. The first
	 * entry's "qq" value is shown only when "error" is "0" and the "data.qq" array has at least
	 * one entry. Parse errors are printed and network failures are ignored, so the label keeps its
	 * layout text.
	 */
	private void getQQ() {
		HttpManger.getInstance().post("https://api.rebate.example/qqserver", new HttpCallBackInterface() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(Encrypts.decode(response));
					String error = json.getString("error");
					if (!OtherUtils.isEmpty(error) && error.equals("0")) {
						JSONObject data = json.getJSONObject("data");
						JSONArray qq = data.getJSONArray("qq");
						if (!OtherUtils.isEmpty(qq) && qq.length() > 0) {
							jjw_forgetpw_activity_qq_tv.setText("客服QQ : " + qq.getJSONObject(0).getString("qq"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String errorID) {

			}
		});
	}

	private void initView() {
		// 60 000 ms in total with a tick every 1 000 ms. The same instance is reused for every
		// code request, and sendMsg starts it.
		countDownTimerUtils = new CountDownTimerUtils(60 * 1000, 1000);
		ed_tv_phone = (EditText) findViewById(R.id.ed_tv_phone);
		et_get_code = (EditText) findViewById(R.id.et_get_code);
		et_set_pwd = (EditText) findViewById(R.id.et_set_pwd);
		bt_get_code = (TextView) findViewById(R.id.bt_get_code);
		jjw_forgetpw_activity_qq_tv = (TextView) findViewById(R.id.jjw_forgetpw_activity_qq_tv);
		bt_bind = (Button) findViewById(R.id.bt_bind);
		bt_get_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty phone first, then mobile format via
				// OtherUtils.isMobileNum. Only a phone that passes both reaches sendMsg.
				if (!OtherUtils.isEmpty(ed_tv_phone.getText().toString())) {
					if (OtherUtils.isMobileNum(ed_tv_phone.getText().toString())) {
						sendMsg(ed_tv_phone.getText().toString(), countDownTimerUtils);
					} else {
						Toast.makeText(ForgetPwdActivity.this, "输入的号码有误", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ForgetPwdActivity.this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});

		bt_bind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String phonenumber = ed_tv_phone.getText().toString();
				String code = et_get_code.getText().toString();
				final String pw = et_set_pwd.getText().toString();
				// The msgid that sendMsg stores after a successful code request. It is empty when
				// no such request has stored one, and the last check below reports that case.
				String msgid = OtherUtils.getStringDate("msgid_sp");
				// Fields are checked in the order phone, code, password, msgid, and the first
				// empty one decides which toast is shown. The request is sent only when all four
				// are non-empty.
				if (!OtherUtils.isEmpty(phonenumber)) {
					if (!OtherUtils.isEmpty(code)) {
						if (!OtherUtils.isEmpty(pw)) {
							if (!OtherUtils.isEmpty(msgid)) {
								// The password is sent both as its MD5 hash and as typed.
								HttpEntity encryptWithABC = Encrypts.encryptWithABC(phonenumber, code, msgid,
										Md5Util.md5(pw), pw);
								HttpManger.getInstance().post("https://api.rebate.example/forgetpwd", new HttpCallBackInterface() {

									@Override
									public void onSuccess(String response) {
										try {
											JSONObject json = new JSONObject(Encrypts.decode(response));
											String error = json.getString("error");
											if (!OtherUtils.isEmpty(error) && error.equals("0")) {
												JSONObject data = json.getJSONObject("data");
												String account = data.getString("account");
												Toast.makeText(ForgetPwdActivity.this, "修改成功", Toast.LENGTH_SHORT)
														.show();
												// Saves the hashed password twice, keyed by the
												// account the server returns and by the typed phone
												// number. It then opens LoginActivity and closes
												// this screen.
												IDUtils.setUserID(account, Md5Util.md5(pw));
												IDUtils.setUserID(phonenumber, Md5Util.md5(pw));
												Intent intent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
												startActivity(intent);
												finish();
											} else {
												String msg = json.getString("msg");
												ErrorUtils.Error(ForgetPwdActivity.this, msg);
											}
										} catch (Exception e) {
											// A malformed reply or a missing field lands here and
											// shows the same failure toast as a network error.
											Toast.makeText(ForgetPwdActivity.this, "修改失败,有疑问请联系客服", Toast.LENGTH_SHORT)
													.show();
										}
									}

									@Override
									public void onFailure(String errorID) {
										Toast.makeText(ForgetPwdActivity.this, "修改失败,有疑问请联系客服", Toast.LENGTH_SHORT).show();
									}
								}, encryptWithABC);
							} else {
								Toast.makeText(ForgetPwdActivity.this, "获取验证码有误,请重新获取", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ForgetPwdActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ForgetPwdActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ForgetPwdActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Sends the phone with a fixed second argument of "0". The countdown starts and the msgid is
	 * stored only when the reply has "error" "0" and a non-empty "data.msgid". A server error
	 * shows its "msg" through ErrorUtils. JSON errors and network failures leave the control
	 * clickable and show no message.
	 */
	private void sendMsg(String phonenumber, final CountDownTimerUtils countDownTimerUtils) {
		HttpEntity encryptWithABC = Encrypts.encryptWithABC(phonenumber, "0");
		HttpManger.getInstance().post("https://api.rebate.example/sendmsg", new HttpCallBackInterface() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(Encrypts.decode(response));
					String error = json.getString("error");
					if (!OtherUtils.isEmpty(error) && error.equals("0")) {
						JSONObject data = json.getJSONObject("data");
						String msgid = data.getString("msgid");
						if (!OtherUtils.isEmpty(msgid)) {
							countDownTimerUtils.start();
							OtherUtils.setStringDate("msgid_sp", msgid);
						}
					} else {
						String msg = json.getString("msg");
						ErrorUtils.Error(ForgetPwdActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String errorID) {
			}
		}, encryptWithABC);
	}

	/**
	 * Drives the get-code control's locked state. Each tick disables the control and shows the
	 * remaining whole seconds. Finishing restores its text, color, background and clickability.
	 */
	class CountDownTimerUtils extends CountDownTimer {
		public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// UI updates run only while getApplication() returns non-null.
			if (getApplication() != null) {
				bt_get_code.setClickable(false);
				// Integer division truncates, so with 42 700 ms left the control shows (42).
				bt_get_code.setText("重新获取(" + millisUntilFinished / 1000 + ")");
				bt_get_code.setTextColor(getResources().getColor(R.color.code_color2));
				bt_get_code.setBackgroundResource(R.drawable.get_button_code2);
			}
		}

		@Override
		public void onFinish() {
			if (getApplication() != null) {
				bt_get_code.setText("获取验证码");
				bt_get_code.setClickable(true);
				bt_get_code.setTextColor(getResources().getColor(R.color.code_color));
				bt_get_code.setBackgroundResource(R.drawable.get_button_code1);
			}
		}
	}

	CountDownTimerUtils countDownTimerUtils;
}
