/*
 * Hosts two registration fragments in a swipeable pager, with two tab TextViews above it that
 * select and reflect the current page. Page 0 is the mobile fragment and page 1 the account
 * fragment, so tv_detailed leads to the mobile form and tv_recharge to the account form. Clicks
 * restyle the tabs and move the pager, and swipes restyle them through the page-change listener,
 * with the same drawables and colours in both paths. onCreate stores the running instance in a
 * static field before the views are built.
 */
package com.game.gamerebate.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.game.gamerebate.R;
import com.game.gamerebate.fragment.RegisterAccountFragment;
import com.game.gamerebate.fragment.RegisterMobileFragment;

import java.util.ArrayList;
import java.util.List;

public class RegisterNewActivity extends BaseActivity {
	private TextView tv_detailed;
	private TextView tv_recharge;
	private ViewPager mViewPager;
	private RegisterAccountFragment accountFragment;
	private RegisterMobileFragment mobileFragment;
	private FragmentPagerAdapter mAdapter;
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private int page = 0;
	/**
	 * Public and static, so any class can reach the most recently created instance. Nothing in
	 * this class sets it back to null.
	 */
	public static RegisterNewActivity instances;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.register_layout);
		instances = this;
		setColumnText("账号注册");
		initView();
	}

	private void initView() {
		tv_detailed = (TextView) findViewById(R.id.tv_detailed);
		tv_recharge = (TextView) findViewById(R.id.tv_recharge);
		// Indices 0 and 1 must match the fragment positions set in initViewPager.
		tv_detailed.setOnClickListener(new txListener(0));
		tv_recharge.setOnClickListener(new txListener(1));
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		initViewPager();
		mViewPager.setCurrentItem(page);
	}

	private void initViewPager() {
		accountFragment = new RegisterAccountFragment();
		mobileFragment = new RegisterMobileFragment();
		// The mobile fragment is added first, so it sits at position 0 even though accountFragment
		// is created first.
		fragmentList.add(mobileFragment);
		fragmentList.add(accountFragment);
		// Serves fragments straight from fragmentList, so the page count is 2 and position n
		// returns the n-th fragment.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {

				return fragmentList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);
		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Position 0 highlights tv_detailed (white text, normal background) and dims
				// tv_recharge (pressed background, red_home text). Position 1 mirrors this. Other
				// positions change nothing.
				switch (position) {
				case 0:
					tv_detailed.setTextColor(getResources().getColor(
							R.color.white));
					tv_detailed
							.setBackgroundResource(R.drawable.register_normal);
					tv_recharge
							.setBackgroundResource(R.drawable.register_pressed2);
					tv_recharge.setTextColor(getResources().getColor(
							R.color.red_home));
					break;
				case 1:
					tv_detailed
							.setBackgroundResource(R.drawable.register_pressed);
					tv_detailed.setTextColor(getResources().getColor(
							R.color.red_home));
					tv_recharge.setTextColor(getResources().getColor(
							R.color.white));
					tv_recharge
							.setBackgroundResource(R.drawable.register_normal2);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		};
		// Replaces any earlier listener, so this is the only page-change callback.
		mViewPager.setOnPageChangeListener(listener);
	}

	/**
	 * Applies the same styling as onPageSelected for each tab, so when setCurrentItem triggers
	 * that callback the tabs look the same.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_detailed:

				tv_detailed
						.setTextColor(getResources().getColor(R.color.white));
				tv_detailed
						.setBackgroundResource(R.drawable.register_normal);
				tv_recharge
						.setBackgroundResource(R.drawable.register_pressed2);
				tv_recharge.setTextColor(getResources().getColor(
						R.color.red_home));
				// Moving to the page that is already current fires no page-change callback, so
				// only the styling above applies.
				mViewPager.setCurrentItem(index);
				break;
			case R.id.tv_recharge:
				tv_detailed
						.setBackgroundResource(R.drawable.register_pressed);
				tv_detailed.setTextColor(getResources().getColor(
						R.color.red_home));
				tv_recharge.setTextColor(getResources().getColor(
						R.color.white));
				tv_recharge
						.setBackgroundResource(R.drawable.register_normal2);
				mViewPager.setCurrentItem(index);
				break;

			default:
				break;
			}
		}

	}

	public class MyPagerAdapter extends PagerAdapter {
		public List<Activity> mListViews;

		public MyPagerAdapter(List<Activity> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}

}
