/*
 * Shows two fragments in a swipeable pager, with two tab-like TextViews above it that choose and
 * reflect the current page. Tapping a tab and swiping both restyle the two tabs and swap the tip
 * text in tv_title, so the tabs and the pager stay in step whichever way the user moves. The setup
 * order matters. onCreate must set the layout before initView looks up views, and initViewPager
 * must attach the adapter before setCurrentItem picks the starting page.
 */
package com.game.gamerebate.activity;

import android.annotation.SuppressLint;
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
import com.game.gamerebate.fragment.ApplicationRebateFragment;
import com.game.gamerebate.fragment.ApplicationRecordFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class RebateMActivity extends BaseActivity {
	private TextView tv_detailed;
	private TextView tv_recharge;
	private ViewPager mViewPager;
	private ApplicationRebateFragment rebateFragment;
	private ApplicationRecordFragment recordFragment;
	private FragmentPagerAdapter mAdapter;
	TextView tv_title;
	/**
	 * Backing list for the adapter: index 0 is the rebate fragment and index 1 the record
	 * fragment. The indices given to txListener (0 and 1) and the cases in onPageSelected rely on
	 * this order.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Starting page, read only once in initView; 0 opens on the rebate fragment.
	 */
	private int  page=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, because the views looked up there live in this layout.
		setBaseContextView(R.layout.rebate_m_layout);
		setColumnText("返利申请");
		initView();
	}

	private void initView() {
		tv_detailed = (TextView) findViewById(R.id.tv_detailed);
		tv_recharge = (TextView) findViewById(R.id.tv_recharge);
		tv_title=(TextView) findViewById(R.id.tv_title);
		// Each tab gets its own listener holding the page index it selects, and that index must
		// match the fragment's position in fragmentList.
		tv_detailed.setOnClickListener(new txListener(0));
		tv_recharge.setOnClickListener(new txListener(1));
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		initViewPager();
		mViewPager.setCurrentItem(page);
	}

	private void initViewPager() {
		rebateFragment = new ApplicationRebateFragment();
		recordFragment = new ApplicationRecordFragment();
		fragmentList.add(rebateFragment);
		fragmentList.add(recordFragment);
		// Serves fragments straight from fragmentList, so the page count is the list size (2) and
		// position n returns the n-th fragment.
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
				// Runs after a swipe or a setCurrentItem that changes the page. The selected tab
				// gets white text and a normal background, the other gets a pressed background and
				// grey text, and tv_title shows the tip for that page. Positions other than 0 and
				// 1 change nothing.
				switch (position) {
				case 0:
					tv_detailed.setTextColor(getResources().getColor(
							R.color.white));
					tv_detailed.setBackgroundResource(R.drawable.circle_text_normal);
					tv_recharge
							.setBackgroundResource(R.drawable.circle_text_pressed2);
					tv_recharge.setTextColor(getResources().getColor(
							R.color.black_555555));
					tv_title.setText("温馨提示:单日累计充值100元,请尽快申请返利噢,过期无法申请!");
					break;
				case 1:
					 tv_detailed.setBackgroundResource(R.drawable.circle_text_pressed);
					 tv_detailed.setTextColor(getResources().getColor(  
		                        R.color.black_555555)); 
					 tv_recharge.setTextColor(getResources().getColor(  
	                       R.color.white)); 
					 tv_recharge.setBackgroundResource(R.drawable.circle_text_normal2);
					 tv_title.setText("温馨提示:返利申请后,1到2个工作日内到账,注意查收游戏内邮件!");
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

		};
		// setOnPageChangeListener replaces any earlier listener instead of adding one, so this is
		// the only page-change callback.
		mViewPager.setOnPageChangeListener(listener);
	}

	/**
	 * Shared by both tabs. The branch is chosen by the clicked view's id, while the target page
	 * comes from index, so tv_detailed must be built with 0 and tv_recharge with 1.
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
						.setBackgroundResource(R.drawable.circle_text_normal);
				tv_recharge
						.setBackgroundResource(R.drawable.circle_text_pressed3);
				tv_recharge.setTextColor(getResources().getColor(
						R.color.black_555555));
				// If this changes the page, onPageSelected runs next and its circle_text_pressed2
				// drawable replaces the circle_text_pressed3 set just above. If page 0 is already
				// current, no callback fires and the pressed3 drawable stays.
				mViewPager.setCurrentItem(index);
				tv_title.setText("温馨提示:单日累计充值100元,请尽快申请返利噢,过期无法申请!");
				break;
			case R.id.tv_recharge:
				tv_detailed
						.setBackgroundResource(R.drawable.circle_text_pressed);
				 tv_detailed.setTextColor(getResources().getColor(  
	                        R.color.black_555555)); 
				tv_recharge.setTextColor(getResources().getColor(
						R.color.white));
				tv_recharge.setBackgroundResource(R.drawable.circle_text_normal3);
				// As in the branch above, a real page change hands the final styling to
				// onPageSelected, where circle_text_normal2 overrides circle_text_normal3.
				mViewPager.setCurrentItem(index);
				tv_title.setText("温馨提示:返利申请后,1到2个工作日内到账,注意查收游戏内邮件!");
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
