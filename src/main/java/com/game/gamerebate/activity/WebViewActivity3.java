/*
 * Shows a web page, passed in the launching intent's "url" extra, inside a WebView and lets that
 * page open a share dialog through a JavaScript bridge. onCreate first starts an asynchronous
 * request for share data (getShare), which fills the info field when it succeeds. initWidget then
 * sets up the WebView and an inflated share dialog whose five buttons all route to onClick. Page
 * script calls JsObject.showShare to show the dialog, and each button either hands info to a UMeng
 * ShareAction or copies its url to the clipboard. mUmShareListener reports the outcome, and
 * onDestroy tears down the WebView and the share API.
 */
package com.game.gamerebate.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

public class WebViewActivity3
		extends BaseActivity implements View.OnClickListener {
	private String url;
	private WebView webView;
	private GameInfo info;

	private LoadDataErrorLayout errorLayout;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.webview_layout);
		// getShare only starts the request and returns at once, so info can still be null while
		// the page is loading or when the user first taps a share button.
		getShare();
		initWidget();
		setColumnText("邀请好友");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent
			data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also passed to the UMeng share API, so it can process results
		// from the share clients it launched.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The four platforms that onClick chooses between, one for each share button.
	 */
	private SHARE_MEDIA shareQzone = SHARE_MEDIA.QZONE, shareWeixinCircle = SHARE_MEDIA
			.WEIXIN_CIRCLE, shareQq = SHARE_MEDIA.QQ, shareWeixin = SHARE_MEDIA.WEIXIN;
	private View dialogView;
	private TextView t_qq, t_weixin, t_qzone, t_weizone, tv_setClipBoard;
	/**
	 * The dialog is created on the first showShare call; this flag switches later calls to reusing
	 * that same Dialog.
	 */
	private boolean isDialogFirstOpen = true;
	private Dialog dialog;

	/**
	 * Builds a web-link card from info's url, title, icon and description and shares it to
	 * platform s. If getShare has not succeeded yet, info is null, and the NullPointerException is
	 * caught and printed, so the tap does nothing.
	 */
	private void share(SHARE_MEDIA s, GameInfo info) {
		try {
			ShareAction action = new ShareAction(this);
			action.setPlatform
					(s);

			UMWeb web = new UMWeb(info.getUrl());
			web.setTitle(info.getTitle());//标题
			web.setThumb(new UMImage(this, info.getGame_icon()));  //缩略图
			web.setDescription(info.getContent());//描述
			action.withMedia(web);
			action.setCallback(mUmShareListener);
			action.share();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the member id under "aString" and the app version code under "vString" as a JSON
	 * object passed through Encrypt.encode. Only a reply whose "error" is "0" fills info, from the
	 * icon, title, content and url fields of "data". Any other code, a parse failure or onFailure
	 * leaves info as it was.
	 */
	private void getShare() {
		String s = "";
		String v = AppUtils.getVersionCode(this) + "";
		JSONObject json = JsonUtils.String2Json("aString", App.getUserInfo()
				.memberid, "vString", v);
		s = json.toString();
		// The encoded string is sent as raw bytes in the platform default charset.
		HttpEntity entity = new ByteArrayEntity(Encrypt.encode(s).getBytes());

		HttpManger.getInstance().post("https://www.rebate-app.example/Api.php/Home/User/share",
				new HttpCallBackInterface() {

			@Override
			public void onSuccess(String result) {
				try {
					// getString also turns a numeric error value into text, so both 0 and "0"
					// match. Any JSON exception is swallowed by the empty catch below.
					JSONObject json = new JSONObject(result);
					String code = json.getString("error");
					if ("0".equals(code)) {
						json = json.getJSONObject("data");
						info = new GameInfo();
						info.setGame_icon(json.getString("icon"));
						info.setTitle(json.getString("title"));
						info.setContent(json.getString("content"));
						info.setUrl(json.getString("url"));
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(String errorID) {

			}
		}, entity);
	}

	/**
	 * Inflates the share dialog's view up front, so showShare only has to wrap it in a Dialog. It
	 * also configures and loads the WebView.
	 */
	@SuppressLint({"SetJavaScriptEnabled", "NewApi"}) private void initWidget
				() {

		webView = (WebView) findViewById(R.id.webview);
		// The dialog view is inflated without a parent; DialogUtils receives it later in
		// showShare.
		dialogView = LayoutInflater.from(this).inflate(R.layout.share_dialog,
				null);

		t_qq = (TextView) dialogView.findViewById(R.id.share_to_qq);
		t_weixin = (TextView) dialogView.findViewById(R.id
				.share_to_weixin);
		t_qzone = (TextView) dialogView.findViewById(R.id
				.share_to_qq_zone);
		t_weizone = (TextView) dialogView.findViewById
				(R.id.share_to_weixin_zone);
		tv_setClipBoard = (TextView) dialogView.findViewById(R.id
				.share_to_setClipBoard);

		// All five buttons use this activity as their listener; onClick tells them apart by view
		// id.
		t_qq.setOnClickListener(this);
		t_weixin.setOnClickListener(this);
		t_qzone.setOnClickListener(this);
		t_weizone.setOnClickListener(this);
		tv_setClipBoard.setOnClickListener(this);

		// 隐藏右下方的滑块
		webView.setVerticalScrollBarEnabled(false);
		errorLayout = (LoadDataErrorLayout) findViewById(R.id
				.load_data_error_layout);
		try {
			WebSettings ws = webView.getSettings();
			ws.setBuiltInZoomControls(false);
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm
					.NARROW_COLUMNS);// 自适应屏幕显示
			ws.setUseWideViewPort(false);// 画面自适应屏幕宽度
			ws.setLoadWithOverviewMode(true);// 画面自适应屏幕高度
			// JavaScript must be on both for the page's own script and for calls into JsObject.
			ws.setJavaScriptEnabled(true);
			ws.setDefaultTextEncodingName("utf-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The bridge is registered before loadUrl, so script on the first page can already call
		// window.JsObject.
		webView.addJavascriptInterface(new JsObject(), "JsObject");

		// Without a non-null "url" extra nothing is loaded and the WebView stays blank.
		if (getIntent().getExtras() != null && getIntent().getExtras()
				.getString("url") != null) {
			url = getIntent().getExtras().getString("url");
			webView.loadUrl(url);
		}

		webView.setWebChromeClient(new WebChromeClient() {

			// A title that equals the fixed not-found text or contains "404" (for example "Error
			// 404") stops loading and shows the error layout with argument 3. Any other title
			// hides the loading layout.
			@Override public void onReceivedTitle(WebView view, final String title) {
				super.onReceivedTitle(view, title);

				if ("找不到网页".equals(title)) {
					view.stopLoading();
					errorLayout.showNetErrorLayout(3);

				} else if (title.contains("404")) {
					view.stopLoading();
					errorLayout.showNetErrorLayout(3);

				} else {
					errorLayout.hideLoadLayout();
				}

			}

		});

		webView.setWebViewClient(new WebViewClient() { // 不用系统自带的游览器解析网页
			// Each finished page makes the WebView visible again.
			@Override public void onPageFinished(WebView view, String url) {

				webView.setVisibility(View.VISIBLE);

				super.onPageFinished(view, url);
			}

			// Every link is loaded in this same WebView, and returning true keeps the system from
			// handing the URL to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String
					url) {
				view.loadUrl(url);
				return true;
			}

			@Override public void onReceivedHttpAuthRequest(final WebView
					view,
					final HttpAuthHandler handler, final String host, final
			String realm) {
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}

			@Override public void onFormResubmission(final WebView
					view, final Message dontResend, final Message resend) {
				super.onFormResubmission(view, dontResend, resend);
			}
		});

	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed here, and the UMeng share API releases what it holds for this
		// activity.
		webView.destroy();
		UMShareAPI.get(this).release();

	}

	@Override public void onResume

			() {
		super.onResume();

	}

	@Override
	public void onPause() {
		// Pauses the WebView's processing while the activity is in the background.
		webView.onPause();
		super.onPause();
	}

	/**
	 * From Honeycomb on, the text goes in as a ClipData labelled "label". Older devices use the
	 * text-only android.text.ClipboardManager.
	 */
	public void setClipBoard(String content) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager)
					getSystemService(CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("label", content);
			clipboard.setPrimaryClip(clip);

		} else {
			android.text.ClipboardManager clipboard = (android.text
					.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(content);
		}
	}

	public class JsObject {
		@JavascriptInterface
		public void setTypeOne() {
			Log.e("setTypeOne", "");
			Intent intent = new Intent(WebViewActivity3.this,
					MybillActivity.class);
			intent.putExtra("page", 2);
			startActivity(intent);
		}

		@JavascriptInterface
		public void setTypeTwo() {
			Log.e("setTypeTwo", "");
			Intent intent = new Intent(WebViewActivity3.this,
					MybillActivity.class);
			intent.putExtra("page", 2);
			startActivity(intent);
		}

		/**
		 * 分享
		 */
		@JavascriptInterface
		public void showShare() {
			Log.e("showShare", "");
			// 脚本在 WebView 的后台线程调用,对话框在主线程显示
			runOnUiThread(new Runnable() {
				@Override public void run() {
					// The first call wraps dialogView in a bottom-aligned Dialog through
					// DialogUtils. Later calls dismiss that dialog if it is showing and show it
					// again, so dialogView is handed to DialogUtils only once.
					if (isDialogFirstOpen) {
						dialog = DialogUtils.show(WebViewActivity3.this, dialogView,
								0, Gravity
										.BOTTOM, false);
						dialog.show();
						isDialogFirstOpen = false;
					} else {
						if (dialog.isShowing()) dialog.dismiss();
						dialog.show();
					}
				}
			});
		}
	}


	/**
	 * Each share button maps to one of the four SHARE_MEDIA fields. share copes with a null info
	 * through its catch, while the clipboard branch checks for null itself.
	 */
	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_to_weixin_zone:
				share(shareWeixin, info);
				break;
			case R.id.share_to_qq_zone:
				share(shareQq, info);
				break;
			case R.id.share_to_weixin:
				share(shareWeixinCircle, info);
				break;
			case R.id.share_to_qq:
				share(shareQzone, info);
				break;
			case R.id.share_to_setClipBoard:
				// 分享信息尚未加载成功时不复制
				if (info != null) {
					setClipBoard(info.getUrl());
					Toast.makeText(this, "复制成功!", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * onResult and onCancel dismiss the share dialog, onError only shows a toast and logs the
	 * cause, leaving the dialog open, and onStart does nothing. These callbacks are reached only
	 * through share, which runs from buttons inside the dialog, so dialog has already been
	 * created.
	 */
	private UMShareListener mUmShareListener = new UMShareListener() {
		@Override public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			dialog.dismiss();
		}

		@Override public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(WebViewActivity3.this, platform + " 分享失败啦",
					Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			dialog.dismiss();
			Toast.makeText(WebViewActivity3.this, platform + " 分享取消啦",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStart(SHARE_MEDIA arg0) {

		}
	};
}
