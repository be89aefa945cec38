/*
 * Lets the logged-in user change their password. The click handler checks that all three fields
 * are filled, that the two new entries match and that the new one has at least 6 characters. It
 * then sends MD5 hashes of the old and new passwords, plus the plain new one, through Encrypts to
 * the change-password endpoint. On success the stored hash in App's user info and in IDUtils is
 * updated and the screen closes.
 */
package com.game.gamerebate.activity;

import android.os.Bundle;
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
import org.json.JSONObject;

public class ChangePWActivity extends BaseActivity {
	private EditText jjw_changepw_activity_oldpw_et;
	private EditText jjw_changepw_activity_pw1_et;
	private EditText jjw_changepw_activity_pw2_et;
	private TextView jjw_changepw_activity_userid_tv;
	private Button jjw_changepw_activity_change_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_change_pw);
		setColumnText("修改密码");
		initView();
	}

	private void initView() {
		jjw_changepw_activity_oldpw_et = (EditText) findViewById(R.id.jjw_changepw_activity_oldpw_et);
		jjw_changepw_activity_pw1_et = (EditText) findViewById(R.id.jjw_changepw_activity_pw1_et);
		jjw_changepw_activity_pw2_et = (EditText) findViewById(R.id.jjw_changepw_activity_pw2_et);
		jjw_changepw_activity_userid_tv = (TextView) findViewById(R.id.jjw_changepw_activity_userid_tv);
		jjw_changepw_activity_change_tv = (Button) findViewById(R.id.jjw_changepw_activity_change_tv);
		// Reads the account from App.getUserInfo(), which must hold a logged-in user before this
		// screen opens.
		jjw_changepw_activity_userid_tv.setText("账号: " + App.getUserInfo().userAccount);
		jjw_changepw_activity_change_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldpw = jjw_changepw_activity_oldpw_et.getText().toString();
				String newpw1 = jjw_changepw_activity_pw1_et.getText().toString();
				String newpw2 = jjw_changepw_activity_pw2_et.getText().toString();
				// The checks run in order, so only the first failure is reported. For example,
				// "abc12" typed in both new fields passes the match check and is rejected for
				// length.
				if (OtherUtils.isEmpty(oldpw) || OtherUtils.isEmpty(newpw1) || OtherUtils.isEmpty(newpw2)) {
					Toast.makeText(ChangePWActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (!newpw1.equals(newpw2)) {
					Toast.makeText(ChangePWActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
				} else if (newpw2.length() < 6) {
					Toast.makeText(ChangePWActivity.this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
				} else {
					// The old and new passwords go as MD5 hashes, and the new password is also
					// sent as plain text.
					changePW(Md5Util.md5(oldpw), Md5Util.md5(newpw2), newpw2);
				}
			}
		});
	}

	private void changePW(final String oldpw_md5, final String newpw_md5, final String newpw) {
		// The request body is built by Encrypts.encryptWithABC from the member id and the three
		// password values.
		HttpEntity entity = Encrypts.encryptWithABC(App.getUserInfo().memberid, oldpw_md5, newpw_md5, newpw);
		HttpManger.getInstance().post("https://api.userhost.example/changepwd", new HttpCallBackInterface() {

			@Override
			public void onSuccess(String result) {
				try {
					// The response body is passed through Encrypts.decode before it is parsed as
					// JSON.
					JSONObject json = new JSONObject(Encrypts.decode(result));
					String error = json.getString("error");
					// Success is only the string "0"; an empty or any other error value shows the
					// server's msg through ErrorUtils.
					if (OtherUtils.isEmpty(error) || !error.equals("0")) {
						String msg = json.getString("msg");
						ErrorUtils.Error(ChangePWActivity.this, msg);
					} else {
						Toast.makeText(ChangePWActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						// The stored hash is updated so that later requests and the saved login
						// use the new password.
						App.getUserInfo().setPassword(newpw_md5);
						IDUtils.setUserID(App.getUserInfo().userAccount, newpw_md5);
						ChangePWActivity.this.finish();
					}
				} catch (Exception e) {
					// Parse errors are only logged and the screen stays open.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String errorID) {

			}
		}, entity);
	}
}
