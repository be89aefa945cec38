/*
 * Hosts the app's four bottom tabs, each a fragment in one shared container, plus a header whose
 * title, search entry and login area change per tab. onCreate sets up the window and status bar,
 * reads a push message and the launch extras, then initView wires the header and tabs and shows
 * the home tab. A tab click first hides every fragment created so far, then selectStyle adds the
 * chosen one on first use or shows it on later uses. The activity also forwards activity results
 * to the share SDK, reports analytics on resume and pause, and kills the process on a second back
 * press within two seconds.
 */
package com.game.gamerebate.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.application.App;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.game.gamerebate.fragment.CategoryFragment;
import com.game.gamerebate.fragment.HomeFragment;
import com.game.gamerebate.fragment.LeaderboardFragment;
import com.game.gamerebate.fragment.MineFragment;
import com.game.gamerebate.utils.Encrypt;
import com.game.gamerebate.utils.JsonUtils;
import com.game.gamerebate.utils.NetUtils;
import com.game.gamerebate.utils.OtherUtils;
import com.game.gamerebate.utils.UpdateUtil;
import com.game.gamerebate.view.HomeHeadLayout;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * desc:App MainActivity
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements
        View.OnClickListener {
	/**
	 * Set from the "other" launch extra whenever the intent has extras; being static, it keeps the
	 * last value across instances in the same process.
	 */
	public static String other;
	private RadioButton homeBtn, leaderboardBtn, mineBtn, categoryBtn;
	private ImageView homeIvBg;
    /**
     * Time of the last back press that showed the exit hint; it starts at zero, so the first press
     * always shows the hint.
     */
    private long mExitTime;
	/**
	 * Set from a push message passed as "key_message": true only when its content is "gold". When
	 * no message comes, the previous static value stays.
	 */
	public static boolean isGoldPush = false;
    /**
     * Each tab fragment stays null until its tab is first selected; after that it is hidden and
     * shown, never recreated here.
     */
    private HomeFragment homeFragment;
	private CategoryFragment categoryFragment;
    private LeaderboardFragment leaderboardFragment;
    private MineFragment mineFragment;
	private HomeHeadLayout headLayout;
	private TextView titleView;
	private TextView searchText;
	private FrameLayout main_title_head_login_layout;
	boolean search_success;
	/**
	 * Guards handler message 2 so it sends data at most once per activity instance.
	 */
	int dataSent = 0;
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The no-title feature must be requested before setContentView. An exception anywhere
			// in this block is only logged, so any views not found before it stay null.
			this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			initSystemBar();
			setContentView(R.layout.activity_main);
			MiPushMessage message = (MiPushMessage) getIntent()
					.getSerializableExtra("key_message");
			if (!OtherUtils.isEmpty(message)) {
				if ("gold".equals(message.getContent())) {
					isGoldPush = true;
				} else {
					isGoldPush = false;
				}
			}
			initView();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Launch extras are read even if the setup above failed.
		if (getIntent().getExtras() != null) {
			other = getIntent().getExtras().getString("other");
			String appid = getIntent().getExtras().getString("isShowContent");
			// When "isShowContent" is present, its value is passed on as "appId" to open the
			// content screen on top of this one.
			if (appid != null) {
				Intent intent = new Intent(MainActivity.this,
						AppContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("appId", appid);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}

	}

	private void initSystemBar() {
		// The translucent status flag exists only from KitKat on; the tint manager then paints the
		// status bar area with the dark colour.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
		// Sets or clears only the translucent-status bit and leaves the other window flags as they
		// are; setAttributes applies the change.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Message 1 carries a string, and the part between its first and last '-' is checked. For
	 * example, "a-0123456789-b" gives "0123456789", which has ten characters, so isT is cleared
	 * and the string is sent at once. Message 2 sends the last stored string only while isT is
	 * still true and nothing was sent yet.
	 */
	Handler handler = new Handler() {
		String name_s = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				name_s = (String) msg.obj;
				String name_ss = name_s.substring(
						name_s.indexOf("-") + 1, name_s.lastIndexOf("-"));
				if (name_ss.length() == 10) {
					isT = false;
					setData(name_s);
				}
			}
				break;
			case 2:
				if (isT && dataSent == 0) {
					dataSent = 1;
					setData(name_s);
				}
				break;
			}
		}
	};

	/**
	 * Stays true until message 1 delivers a string whose middle part has ten characters; message 2
	 * acts only while it is true.
	 */
	boolean isT = true;

	/**
	 * Builds a JSON body that pairs the given string (aString) with the logged-in member id
	 * (bString), encodes it with Encrypt and posts it as raw bytes. The reply is only logged and
	 * failures are ignored. Being static, it relies on App's user info rather than on an activity.
	 */
	public static void setData(String name_s) {
		String s = JsonUtils.String2Json("aString", name_s, "bString",
				App.getUserInfo().memberid).toString();
		HttpEntity entity = new ByteArrayEntity(Encrypt.encode(s).getBytes());
		HttpManger.getInstance().post("https://www.rebate.example/Api.php/Home/User/share_golds",
				new HttpCallBackInterface() {

					@Override
					public void onSuccess(String result) {
						try {
							Log.e("result", result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String errorID) {

					}
				}, entity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The update check runs only on Wi-Fi. The analytics resume call pairs with the onPause
		// call below.
		if (NetUtils.isWifi(this)) {
			UpdateUtil.UpdateRebate(this, "0");
		}
		MobclickAgent.onResume(this);
		// Refreshes the header avatar each time the screen returns; any error from the header or
		// the user info is logged and ignored.
		try {
			headLayout.getHomeHeadIconLayout().setUserIcon(
					App.getUserInfo().userHeadface);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		headLayout = (HomeHeadLayout) findViewById(R.id.main_home_head_layout);
		
		titleView = (TextView) headLayout.getHomeHeadIconLayout().findViewById(R.id.TextTitle);
		searchText = (TextView) headLayout.getHomeHeadIconLayout().findViewById(R.id.TextTitle2);
		main_title_head_login_layout = (FrameLayout) headLayout.getHomeHeadIconLayout().findViewById(R.id.main_title_head_login_layout);
		searchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,SearchActivity.class);
				startActivity(intent);
			}
		});
		
		homeBtn = (RadioButton) findViewById(R.id.tab_one);
		leaderboardBtn = (RadioButton) findViewById(R.id.tab_two);
		categoryBtn = (RadioButton) findViewById(R.id.tab_three);
		mineBtn = (RadioButton) findViewById(R.id.tab_four);
		homeIvBg = (ImageView) findViewById(R.id.Iv_home_bg);
		// Adds the home fragment and checks its button directly, because no click happens at
		// start.
		selectStyle(R.id.tab_one);
		homeBtn.setChecked(true);
		homeBtn.setOnClickListener(this);
		leaderboardBtn.setOnClickListener(this);
		// The centre image is not a tab: it opens the rebate screen when a member id is stored,
		// and the login screen otherwise.
		homeIvBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!OtherUtils.isEmpty(App.getUserInfo().memberid)) {
					Intent intent = new Intent(MainActivity.this,
							RebateMActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		categoryBtn.setOnClickListener(this);
		mineBtn.setOnClickListener(this);

	}

	/**
	 * Each call commits its own transaction. A fragment is added to the shared container on its
	 * first selection and shown on later ones, and an id that matches no tab commits an empty
	 * transaction. onClick runs goneFragment first, so only the chosen fragment is left visible.
	 */
	private void selectStyle(int tabId) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		switch (tabId) {
		case R.id.tab_one:
			if (null == homeFragment) {
				homeFragment = new HomeFragment();
				ft.add(R.id.FrameAct_FragmentGroup, homeFragment);
			} else {
				ft.show(homeFragment);
			}
			break;
		case R.id.tab_two:
			if (null == leaderboardFragment) {
				leaderboardFragment = new LeaderboardFragment();
				ft.add(R.id.FrameAct_FragmentGroup, leaderboardFragment);
			} else {
				ft.show(leaderboardFragment);
			}
			break;
		case R.id.tab_three:
			if (null == categoryFragment) {
				categoryFragment = new CategoryFragment();
				ft.add(R.id.FrameAct_FragmentGroup, categoryFragment);
			} else {
				ft.show(categoryFragment);
			}
			break;
		case R.id.tab_four:
			if (null == mineFragment) {
				mineFragment = new MineFragment();
				ft.add(R.id.FrameAct_FragmentGroup, mineFragment);
			} else {
				ft.show(mineFragment);
			}
			break;
		}

		ft.commit();
	}

	/**
	 * Hides every fragment created so far and skips the null ones. It commits before selectStyle's
	 * transaction, so the show comes after the hides.
	 */
	private void goneFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (null != homeFragment) {
			ft.hide(homeFragment);
		}
		if (null != leaderboardFragment) {
            ft.hide(leaderboardFragment);
        }
		if (null != categoryFragment) {
            ft.hide(categoryFragment);
        }
		if (null != mineFragment) {
			ft.hide(mineFragment);
		}
		ft.commit();
	}
	
	/**
	 * Takes a tab index, not a resource id. 0 shows the search entry instead of the title, and 1
	 * to 3 show a fixed title string, with 3 also hiding the login area while keeping its space.
	 * Any other value, including a framework title resource id, changes nothing.
	 */
	@Override
	public void setTitle(int i){
		switch(i){
			case 0:
				titleView.setVisibility(View.GONE);
				searchText.setVisibility(View.VISIBLE);
				main_title_head_login_layout.setVisibility(View.VISIBLE);
				break;
			case 1:
				searchText.setVisibility(View.GONE);
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(getString(R.string.gameranking));
				main_title_head_login_layout.setVisibility(View.VISIBLE);
				break;
			case 2:
				searchText.setVisibility(View.GONE);
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(getString(R.string.openservice));
				main_title_head_login_layout.setVisibility(View.VISIBLE);
				break;
			case 3:
				searchText.setVisibility(View.GONE);
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(getString(R.string.app_name));
				main_title_head_login_layout.setVisibility(View.INVISIBLE);
				break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the share SDK so it can complete share flows it started
		// from this activity.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean ret;
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	            ret = true;
	            // The first press, or any press more than 2000 ms after the last hint, shows the
	            // hint and records the time. For example, with a hint at 10000 ms and a second
	            // press at 11500 ms, the gap of 1500 is at most 2000, so analytics is told and the
	            // process is killed. The back key returns true in both branches, so the default
	            // finish never runs.
	            if((System.currentTimeMillis()-mExitTime) > 2000){
		            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();                               
		            mExitTime = System.currentTimeMillis();
	             } else {
	                 MobclickAgent.onKillProcess(getApplicationContext());
	                 android.os.Process.killProcess(android.os.Process.myPid());  
	                 System.exit(0);
	             }
	            break;
	        default:
	            // All other keys keep the default handling.
	            ret = super.onKeyDown(keyCode, event);
	    }

	    return ret;
	}

	@Override
	public void onClick(View v) {
		// Hides all the tabs, then shows the one whose button id was clicked.
		goneFragment();
		selectStyle(v.getId());
	}
}
