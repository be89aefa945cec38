/*
 * Logs a user in with a username and password. After non-empty checks, it shows a waiting dialog
 * and posts an encrypted body built from the username, the MD5 of the password, the channel and
 * device info. The response is decoded, and its error field picks the path. On "0" the returned
 * profile is stored through App and IDUtils, the userdestroy flag is reset to "0", and
 * MainActivity replaces this screen. On "2" the login is posted again with the account the server
 * returns; otherwise the server message is shown.
 */
package com.game.gamerebate.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.application.App;
import com.game.gamerebate.utils.DeviceUtils;
import com.game.gamerebate.utils.DialogUtils;
import com.game.gamerebate.utils.Encrypts;
import com.game.gamerebate.utils.ErrorUtils;
import com.game.gamerebate.utils.IDUtils;
import com.game.gamerebate.utils.Md5Util;
import com.game.gamerebate.utils.OtherUtils;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity {
	private EditText login_num_ed, login_pwd_ed;
	private Button login_bt;
	private TextView forget_tv, register_bt;
	private Dialog mDialog = null;
	/**
	 * Static reference to the most recently created instance, assigned in onCreate; it is never
	 * cleared here.
	 */
	public static LoginActivity instance;
	String other;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_login);
		instance = this;
		setColumnText("账号登录");
		initView();
	}

	private void initView() {
		login_num_ed = (EditText) findViewById(R.id.login_num_ed);
		login_pwd_ed = (EditText) findViewById(R.id.login_pwd_ed);
		login_bt = (Button) findViewById(R.id.login_bt);
		forget_tv = (TextView) findViewById(R.id.forget_tv);
		register_bt = (TextView) findViewById(R.id.register_bt);

		login_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read once per click and declared final so the nested callbacks can use the same
				// values, including pwd for hashing.
				final String username = login_num_ed.getText().toString();
				final String pwd = login_pwd_ed.getText().toString();
				// Either empty field stops the flow with a toast, and no request is sent.
				if (OtherUtils.isEmpty(username)) {
					Toast.makeText(LoginActivity.this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
				} else if (OtherUtils.isEmpty(pwd)) {
					Toast.makeText(LoginActivity.this, "验证码不能为空!", Toast.LENGTH_SHORT).show();
				} else {
					// This waiting dialog is dismissed on every outcome path of the callbacks,
					// including network failures and parse errors.
					mDialog = DialogUtils.QianDialog(LoginActivity.this);
					// Only the MD5 digest of the password is sent, and the same digest is what
					// gets stored locally after success.
					HttpEntity entity = Encrypts.encryptWithABC(username,
							Md5Util.md5(pwd), DeviceUtils.getChannel(LoginActivity.this), DeviceUtils.getDeviceInfo(LoginActivity.this));
					HttpManger.getInstance().post("https://api.rebate.example/api/Applogin/login", new HttpCallBackInterface() {
						@Override
						public void onSuccess(String result) {
							try {
								JSONObject json = new JSONObject(Encrypts.decode(result));
								String error = json.getString("error");
								if (!OtherUtils.isEmpty(error)
										&& error.equals("0")) {
									JSONObject data = json.getJSONObject("data");
									String memberid = data
											.getString("memberid");
									String account = data.getString("account");
									String phonenumber = data
											.getString("phonenumber");
									String mobileregister = data
											.getString("mobileregister");
									String usercoin = data
											.getString("usercoin");
									String isbinding = data
											.getString("isbinding");
									String head_face = data
											.getString("head_face");
									String nickname = data
											.getString("nickname");
									// Caches the returned profile fields together with the
									// password digest in App.
									App.setInfoUser(
											memberid,
											account,
											phonenumber,
											mobileregister,
											usercoin,
											isbinding, head_face, Md5Util.md5(pwd),nickname);
									IDUtils.setUserID(account, Md5Util.md5(pwd));
									// Resets the userdestroy preference to "0" after each
									// successful login.
									OtherUtils.setStringDate("userdestroy", "0");
									Intent intent = new Intent(LoginActivity.this,MainActivity.class);
									startActivity(intent);
									// Finishing removes the login screen, so pressing back from
									// MainActivity does not return to it.
									finish();
								} else if (!OtherUtils.isEmpty(error)&& error.equals("2")) {
									JSONObject data = json.getJSONObject("data");
									String account = data.getString("account");
									HttpEntity entity = Encrypts.encryptWithABC(account,
													Md5Util.md5(pwd), DeviceUtils.getChannel(LoginActivity.this), DeviceUtils.getDeviceInfo(LoginActivity.this));
									HttpManger.getInstance().post("https://api.rebate.example/api/Applogin/login", new HttpCallBackInterface() {
										@Override
										public void onSuccess(String result) {
											try {
												JSONObject json = new JSONObject(Encrypts.decode(result));
												String error = json.getString("error");
												if (!OtherUtils.isEmpty(error)&& error.equals("0")) {
													JSONObject data = json.getJSONObject("data");
													String memberid = data.getString("memberid");
													String account = data.getString("account");
													String phonenumber = data.getString("phonenumber");
													String mobileregister = data.getString("mobileregister");
													String usercoin = data.getString("usercoin");
													String isbinding = data.getString("isbinding");
													String head_face = data.getString("head_face");
													String nickname = data.getString("nickname");
													App.setInfoUser(memberid,
															account,
															phonenumber,
															mobileregister,
															usercoin, isbinding, head_face, Md5Util.md5(pwd),nickname);
													IDUtils.setUserID(account, Md5Util.md5(pwd));
													OtherUtils.setStringDate("userdestroy", "0");
													Intent intent = new Intent(
															LoginActivity.this,
															MainActivity.class);
													startActivity(intent);
													finish();
												} else {
													String errors = json.getString("msg");
													ErrorUtils.Error(LoginActivity.this, errors);
												}
												mDialog.dismiss();
											} catch (Exception e) {
												e.printStackTrace();
												mDialog.dismiss();
											}
										}
										@Override
										public void onFailure(String errorID) {
											// A network failure on the second post only closes the
											// dialog, with no message to the user.
											mDialog.dismiss();
										}
									},entity);
								} else {
									String errors = json.getString("msg");
									ErrorUtils.Error(LoginActivity.this, errors);
								}
								// Reached after every branch of the first response, including the
								// "2" branch once the second post has been issued.
								mDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
								mDialog.dismiss();
								// A decode or parse failure passes the fixed code "404" to
								// ErrorUtils, whereas the nested retry's catch shows nothing.
								ErrorUtils.Error(LoginActivity.this, "404");
							}
						}
						@Override
						public void onFailure(String errorID) {
							// A network failure on the first post only closes the dialog, with no
							// message to the user.
							mDialog.dismiss();	
						}
					},entity);
				}
			}
		});
		forget_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this,ForgetPwdActivity.class);
				startActivity(intent);
			}
		});
		register_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this,RegisterNewActivity.class);
				startActivity(intent);
			}
		});
	}

}
