/*
 * Base screen for activities. It removes the window title, makes the status bar translucent and
 * tinted, and inflates a shared frame holding a title text, a back button that finishes the
 * activity, and a content area. Subclasses call super.onCreate first, then setBaseContextView to
 * add their layout and setColumnText for the title. Analytics sessions are paired in onResume and
 * onPause.
 */
package com.game.gamerebate.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
 * Activity基类：标题栏(返回键、标题)加内容布局
 *
 */
@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {
	TextView textView;
	private FrameLayout relativereturn;//返回键
	private FrameLayout frameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, or the window throws.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		initSystemBar();
		setContentView(R.layout.base_title_activity);
		frameLayout = (FrameLayout) findViewById(R.id.banner_activity_framelayout);
		textView = (TextView) findViewById(R.id.title_content);
		relativereturn = (FrameLayout) findViewById(R.id.content_head_return_layou);
		relativereturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initSystemBar() {
		// The translucent flag exists only from KitKat on; the tint manager then fills the area
		// behind the status bar with the black_202928 color.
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
			// OR sets the flag and AND with its complement clears it, leaving the other window
			// flags untouched.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	public void setColumnText(String title) {
		if (textView != null) {
			// title must be non-null; leading and trailing spaces are trimmed.
			textView.setText(title.trim());
		}
	}

	public void setColumnText(int title) {
		if (textView != null) {
			// This overload takes a string resource id.
			textView.setText(title);
		}
	}

	/** 解析客户端布局 */
	public void setBaseContextView(int res_layout) {
		// frameLayout is assigned in onCreate, so this must be called after super.onCreate. The
		// inflated view fills the whole content area.
		View view = getLayoutInflater().inflate(res_layout, null);
		FrameLayout.LayoutParams parames = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		frameLayout.addView(view, parames);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
