/*
 * Shows the web page whose address arrives as the "url" extra, in a WebView with JavaScript on and
 * file access off. The title callback decides between the error layout and hiding the loading
 * layout, and every link is opened inside the same WebView. The WebView is paused in onPause and
 * destroyed in onDestroy. inStream2String reads a whole InputStream into a String.
 */
package com.game.gamerebate.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.gamerebate.R;
import com.game.gamerebate.view.LoadDataErrorLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class WebViewActivity extends BaseActivity {
	private WebView webView;
	private String url;
	private LoadDataErrorLayout errorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.webview_layout);
		initWidget();
		setColumnText("星河游戏");
		
	}

	/**
	 * Settings are applied inside a try, so an exception there is printed and the page is still
	 * loaded.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWidget() {
		webView = (WebView) findViewById(R.id.webview);
		webView.setVerticalScrollBarEnabled(false);
		errorLayout = (LoadDataErrorLayout) findViewById(R.id.load_data_error_layout);
		
		try {
			WebSettings ws = webView.getSettings();
			ws.setBuiltInZoomControls(false);
	        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	        ws.setUseWideViewPort(false);
	        ws.setLoadWithOverviewMode(true); 
			ws.setJavaScriptEnabled(true);
			ws.setAllowFileAccess(false);
			ws.setAllowFileAccessFromFileURLs(false);
			ws.setAllowUniversalAccessFromFileURLs(false);
			ws.setDefaultTextEncodingName("utf-8");
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Without extras or a non-null "url" nothing is loaded, so the title callback never runs.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("url") != null) {
				url = getIntent().getExtras().getString("url");
				webView.loadUrl(url);
			}
		} 
			
		// The clients are set after loadUrl; WebView loads asynchronously, so their callbacks
		// still apply to that first page.
		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A title equal to this string or containing "404" counts as a missing page:
				// loading stops and the error layout appears; any other title hides the layout.
				if ("找不到网页".equals(title)) {
					view.stopLoading();
					errorLayout.showNetErrorLayout(3);
				}else if (title.contains("404")) {
					view.stopLoading();
					errorLayout.showNetErrorLayout(3);
				}else{
					errorLayout.hideLoadLayout();
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Makes the WebView visible after each finished page.
				webView.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps each navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}
			
			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				super.onFormResubmission(view, dontResend, resend);
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown.
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		webView.onPause();
		super.onPause();
	}

	

	/**
	 * Reads 4096-byte chunks until read returns -1 and decodes the bytes with the platform default
	 * charset; a read error is printed and null is returned, and only the buffer is closed, never
	 * is.
	 */
	public String inStream2String(InputStream is) throws Exception {
		ByteArrayOutputStream baos = null;
		String s = null;
		try {
			baos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			s = new String(baos.toByteArray());
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (baos != null) {
				baos.close();
			}
		}
		return s;
	}

}
