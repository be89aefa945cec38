/*
 * Invite-friends screen: it loads sharing details (icon, title, content, URL) from two server
 * endpoints into one shared GameInfo. A bottom dialog offers entries that share that link through
 * Umeng to QQ, QQ Zone, WeChat or WeChat moments, or copy it to the clipboard. Two rows open
 * MybillActivity on different pages. Both requests run asynchronously and each replaces info on a
 * "0" error code, so whichever answers last supplies the shared data, and until one succeeds info
 * is null. Share results come back through onActivityResult, which forwards them to the share SDK.
 */
package com.game.gamerebate.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.application.App;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.DialogUtils;
import com.game.gamerebate.utils.Encrypt;
import com.game.gamerebate.utils.JsonUtils;
import com.game.gamerebate.view.LoadDataErrorLayout;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * 邀请朋友
 * 
 */
@SuppressLint("NewApi")
public class InviteActiviry extends BaseActivity implements
		View.OnClickListener {
	LinearLayout right_more, lift_more;
	private TextView t_qq, t_qzone, t_weixin, t_weizone;
	private TextView tv_setClipBoard;
	private LoadDataErrorLayout errorLayout;
	private TextView tv_income, tv_friends;
	private int inviteNum, inviteGolds;
	private Dialog dialog;
	private TextView tv_send_share;
	/**
	 * True until the share dialog has been created on the first tap of the share button.
	 */
	private boolean isDialogFirstOpen = true;
	/**
	 * Platform constants that onClick passes to share for the dialog entries.
	 */
	private SHARE_MEDIA shareQzone = SHARE_MEDIA.QZONE;
	private SHARE_MEDIA shareWeixinCircle = SHARE_MEDIA.WEIXIN_CIRCLE;
	private SHARE_MEDIA shareQq = SHARE_MEDIA.QQ;
	private SHARE_MEDIA shareWeixin = SHARE_MEDIA.WEIXIN;
	/** dialog布局 */
	private View dialogView;
	private GameInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		setBaseContextView(R.layout.activity_invite);
		setColumnText("邀请好友");
		initView();
		getData();
		getShare();
	}

	private void getShare() {
		// The request body is a JSON object with the member id and the app version code as a
		// string, encoded with Encrypt and then sent as raw bytes.
		String request = JsonUtils.String2Json("aString",
				App.getUserInfo().memberid, "vString",
				AppUtils.getVersionCode(this) + "").toString();
		request = Encrypt.encode(request);
		HttpEntity entitys = new ByteArrayEntity(request.getBytes());
		// 数据请求
		HttpManger.getInstance().post("https://www.share.example/Api.php/Home/User/share", new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				// A parse failure or a missing key is swallowed, leaving info unchanged.
				try {
					JSONObject json = new JSONObject(result);
					String code = json.getString("error");
					// The server signals success with the string "0" in its error field; any other
					// value leaves info as it was.
					if ("0".equals(code)) {
						JSONObject data = json.getJSONObject("data");
						info = new GameInfo();
						// The icon URL is stored as the game icon and later becomes the share
						// thumbnail.
						info.setGame_icon(data.getString("icon"));
						info.setTitle(data.getString("title"));
						info.setContent(data.getString("content"));
						info.setUrl(data.getString("url"));
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(String errorID) {
			}
		}, entitys);
	}

	// 数据请求
	private void getData() {
		String mb = App.getUserInfo().memberid;
		// The member id is appended unencoded as the mb query parameter of a GET request.
		HttpManger.getInstance().getUrl(
				"https://api.rebate.example/api/Invite/info" + "?mb=" + mb, new HttpCallBackInterface() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							String code = json.getString("error");
							if ("0".equals(code)) {
								JSONObject data = json.getJSONObject("data");
								info = new GameInfo();
								info.setGame_icon(data.getString("icon"));
								info.setTitle(data.getString("title"));
								info.setContent(data.getString("content"));
								info.setUrl(data.getString("url"));
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(String errorID) {
					}
				});
	}

	private void initView() {
		right_more = (LinearLayout) findViewById(R.id.right_more);
		tv_income = (TextView) findViewById(R.id.tv_income);
		tv_friends = (TextView) findViewById(R.id.tv_friends);
		lift_more = (LinearLayout) findViewById(R.id.lift_more);
		tv_send_share = (TextView) findViewById(R.id.tv_send_share);
		tv_send_share.setOnClickListener(this);
		lift_more.setOnClickListener(this);
		right_more.setOnClickListener(this);
		errorLayout = (LoadDataErrorLayout) findViewById(R.id.load_data_error_layout);
		// The dialog view is inflated once here and reused by every later show, with its five
		// entries routed to this activity's onClick.
		dialogView = LayoutInflater.from(this).inflate(R.layout.share_dialog,
				null);
		t_qq = (TextView) dialogView.findViewById(R.id.share_to_qq);
		t_weixin = (TextView) dialogView.findViewById(R.id.share_to_weixin);
		t_qzone = (TextView) dialogView.findViewById(R.id.share_to_qq_zone);
		t_weizone = (TextView) dialogView
				.findViewById(R.id.share_to_weixin_zone);
		tv_setClipBoard = (TextView) dialogView
				.findViewById(R.id.share_to_setClipBoard);
		t_qq.setOnClickListener(this);
		t_weixin.setOnClickListener(this);
		t_qzone.setOnClickListener(this);
		t_weizone.setOnClickListener(this);
		tv_setClipBoard.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	public void setClipBoard(String content) {
		// API 11 and up use the ClipData clipboard, while older versions fall back to the
		// deprecated text clipboard.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("label", content);
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(content);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks from the page and from the dialog entries all arrive here and are told apart by
		// view id.
		switch (v.getId()) {
		case R.id.right_more:
			Intent i = new Intent(InviteActiviry.this, MybillActivity.class);
			// The page extra selects which MybillActivity page opens: 2 here, and 0 for lift_more.
			i.putExtra("page", 2);
			startActivity(i);
			break;
		case R.id.lift_more:
			Intent in = new Intent(InviteActiviry.this, MybillActivity.class);
			in.putExtra("page", 0);
			startActivity(in);
			break;
		case R.id.tv_send_share:
			// The first tap builds the dialog around dialogView at the bottom of the screen; later
			// taps reuse it, dismissing it first if it is showing, then show it again.
			if (isDialogFirstOpen) {
				dialog = DialogUtils.show(InviteActiviry.this, dialogView, 0,
						Gravity.BOTTOM, false);
				dialog.show();
				isDialogFirstOpen = false;
			} else {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog.show();
			}
			break;
		case R.id.share_to_weixin:
			share(shareWeixinCircle, info);
			break;
		case R.id.share_to_qq_zone:
			share(shareQq, info);
			break;
		case R.id.share_to_weixin_zone:
			share(shareWeixin, info);
			break;
		case R.id.share_to_qq:
			share(shareQzone, info);
			break;
		case R.id.share_to_setClipBoard:
			// 分享信息尚未加载成功时不复制
			if (info != null) {
				setClipBoard(info.getUrl());
				Toast.makeText(InviteActiviry.this, "复制成功!", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	// 结果返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the Umeng share SDK receives the result returned by the target platform's
		// app.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		Log.d("result", "onActivityResult");
	}

	// 监听分享回来数据
	private UMShareListener mUmShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			// Success and cancel both close the share dialog, while an error only shows a toast
			// and leaves the dialog open.
			dialog.dismiss();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(InviteActiviry.this, platform + " 分享失败啦", Toast.LENGTH_SHORT)
					.show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			dialog.dismiss();
			Toast.makeText(InviteActiviry.this, platform + " 分享取消啦",
					Toast.LENGTH_SHORT).show();
		}
	};

	/** 新方式分享 */
	private void share(SHARE_MEDIA share_type, GameInfo info) {
		try {
			ShareAction shareAction = new ShareAction(InviteActiviry.this);
			shareAction.setPlatform(share_type);
			// If info is still null this throws, and the catch only prints the stack trace, so
			// nothing is shared.
			UMWeb umWeb = new UMWeb(info.getUrl());
			umWeb.setTitle(info.getTitle());
			umWeb.setThumb(new UMImage(this, info.getGame_icon()));
			umWeb.setDescription(info.getContent());
			shareAction.withMedia(umWeb);
			// The listener receives the start, result, error and cancel callbacks for this share.
			shareAction.setCallback(mUmShareListener);
			shareAction.share();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
