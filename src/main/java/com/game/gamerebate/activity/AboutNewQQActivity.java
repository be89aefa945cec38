/*
 * Shows a customer-support chat number fetched from the server and opens a chat with it when the
 * button is pressed. onCreate builds the view, wires the button and then calls getQQ, whose
 * asynchronous reply fills KQQ and the text view.
 */
package com.game.gamerebate.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.Encrypts;
import com.game.gamerebate.utils.OtherUtils;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系客服：显示客服QQ，点击进入QQ聊天
 */
public class AboutNewQQActivity extends BaseActivity {
	private TextView about_qq_tv;
	private Button about_qq_bt;
	/**
	 * Set only by a successful getQQ reply; the button reads it when clicked.
	 */
	private String KQQ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.about_qq_layout);
		setColumnText("联系客服");
		about_qq_tv = (TextView) findViewById(R.id.about_qq_tv);
		about_qq_bt = (Button) findViewById(R.id.about_qq_bt);
		about_qq_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chat link opens only when the messaging app's package is installed;
				// otherwise a toast is shown.
				if (AppUtils.isInstalled(AboutNewQQActivity.this, "com.tencent.mobileqq")) {
					String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + KQQ;
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} else {
					Toast.makeText(AboutNewQQActivity.this, "QQ未安装", Toast.LENGTH_SHORT).show();
				}
			}
		});
		getQQ();
	}

	// 获取客服QQ号
	private void getQQ() {
		HttpManger.getInstance().post("https://api.rebate.example/qqserver", new HttpCallBackInterface() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(Encrypts.decode(response));
					String error = json.getString("error");
					// A reply counts only when error is exactly "0" and the qq array has entries;
					// the "qq" field of the first entry is used.
					if (!OtherUtils.isEmpty(error) && error.equals("0")) {
						JSONObject data = json.getJSONObject("data");
						JSONArray qq = data.getJSONArray("qq");
						if (!OtherUtils.isEmpty(qq) && qq.length() > 0) {
							KQQ = qq.getJSONObject(0).getString("qq");
							about_qq_tv.setText("客服QQ : " + KQQ);
						}
					}
				} catch (Exception e) {
					// Decode or JSON failures are only logged, and the text view keeps its layout
					// text.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String errorID) {

			}
		});
	}
}
