/*
 * Base activity for detail screens: a window without a title bar, a status bar tinted to a fixed
 * colour, and a header with a back button and a download-center button. Subclasses put their own
 * layout into the header's frame through setBaseContextView, which works only after this class's
 * onCreate has set up the frame. The back button and the hardware back key both finish the
 * activity, and the download button opens DownloadActivity.
 */
package com.game.gamerebate.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.game.gamerebate.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class ContentBaseActivity extends Activity{
	
	private FrameLayout frameLayout;
	private FrameLayout relativereturn,relativedown;//返回键、下载中心

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, which is why the window setup runs
		// first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		initSystemBar();
		setContentView(R.layout.content_activity_base);
		frameLayout=(FrameLayout)findViewById(R.id.banner_activity_framelayout);
		relativereturn = (FrameLayout) findViewById(R.id.content_head_return_layou);
		relativedown = (FrameLayout) findViewById(R.id.content_head_down_layou);//下载中心
		relativereturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		relativedown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//跳转下载管理页面
				Intent intent=new Intent(ContentBaseActivity.this,DownloadActivity.class);
				// Starts the download screen with FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}
	private void initSystemBar() {
		// The translucent status flag is applied only on KitKat and above, but the tint manager is
		// set up on every version.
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
			// OR sets the translucent-status bit and AND with its complement clears it; the other
			// window flags stay untouched.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	public void setBaseContextView(int res_layout){
		// Inflated with a null parent, so the root's own layout params are dropped and replaced by
		// MATCH_PARENT in both directions.
		View view=getLayoutInflater().inflate(res_layout, null);
		FrameLayout.LayoutParams parames=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		frameLayout.addView(view, parames);
	}
	public void setBaseContextView(View view){
		FrameLayout.LayoutParams parames=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		frameLayout.addView(view, parames);
	}

	private void close() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first press of the back key, with repeat count 0, finishes the activity; other
		// keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			close();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
