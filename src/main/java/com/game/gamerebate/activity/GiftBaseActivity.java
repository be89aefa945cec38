/*
 * Hosts a shared screen frame: a title bar with a back area that finishes the activity and a
 * second area that opens MyGameGiftsActivity, plus a content FrameLayout that callers fill through
 * setBaseContextView. onCreate must run before setBaseContextView or setColumnText can do anything
 * useful, because it inflates the frame and looks up the fields they use. The status bar is made
 * translucent on KitKat and later and tinted with a fixed color. Each resume and pause is reported
 * to the Umeng analytics agent.
 */
package com.game.gamerebate.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.game.gamerebate.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类
 *
 */
@SuppressLint("NewApi")
public class GiftBaseActivity extends FragmentActivity {
	TextView textView;
	FrameLayout main_title_head_down_layout;
	private FrameLayout content_head_down_layou;
	private FrameLayout frameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this call comes before
		// setContentView.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		initSystemBar();
		setContentView(R.layout.gifttitle_layout);
		// Container that setBaseContextView adds pages into; it stays null until this lookup runs.
		frameLayout = (FrameLayout) findViewById(R.id.banner_activity_framelayout);
		textView = (TextView) findViewById(R.id.title_content);
		main_title_head_down_layout = (FrameLayout) findViewById(R.id.main_title_head_down_layout);
		content_head_down_layou = (FrameLayout) findViewById(R.id.content_head_down_layou);
		// 标题左右按钮点击事件
		main_title_head_down_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		content_head_down_layou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GiftBaseActivity.this, MyGameGiftsActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initSystemBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.black_202928);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets only the translucent-status bit, and AND with its complement clears only
			// that bit, leaving the other window flags untouched.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// Changes to the attributes take effect only once they are written back to the window.
		win.setAttributes(winParams);
	}

	public void setColumnText(String title) {
		if (textView != null) {
			// Whitespace around the title is trimmed, so title must be non-null because trim is
			// called on it.
			textView.setText(title.trim());
		}
	}

	public void setColumnText(int title) {
		if (textView != null) {
			textView.setText(title);
		}
	}

	/** 解析客户端布局 */
	public void setBaseContextView(int res_layout) {
		// Inflated without a parent, so the layout's own root parameters are replaced by the
		// match-parent ones added below.
		View view = getLayoutInflater().inflate(res_layout, null);
		FrameLayout.LayoutParams parames = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		frameLayout.addView(view, parames);
	}

	public void setBaseContextView(View view) {
		FrameLayout.LayoutParams parames = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		frameLayout.addView(view, parames);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics agent can time each visible session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
