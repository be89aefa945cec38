/*
 * Shows server-opening listings on three pages held in a ViewPager: TodayFragment at index 0,
 * TomorrowFragment at 1 and HistoryFragment at 2. Three tab TextViews select pages directly by
 * index, and swiping selects them through the page-change listener. Both paths highlight one tab
 * and dim the other two. onCreate only sets the layout and title and calls initView, which wires
 * the tabs, builds the pager through initViewPager and selects the starting page.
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
import com.game.gamerebate.fragment.HistoryFragment;
import com.game.gamerebate.fragment.TodayFragment;
import com.game.gamerebate.fragment.TomorrowFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class OpenServiceActivity extends BaseActivity {
	
	
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter; 
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private TextView tv_detailed, tv_recharge, tv_history;
	private TodayFragment todayFragment;
	private TomorrowFragment tomorrowFragment;
	private HistoryFragment historyFragment;
	/**
	 * Starting page index; nothing in this class changes it, so the screen opens on index 0.
	 */
	private int page=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.open_service_layout);
		setColumnText("开服信息");
		
		initView();
		
	}
	private void initView(){
		tv_detailed=(TextView)findViewById(R.id.tv_detailed);
		tv_recharge=(TextView)findViewById(R.id.tv_recharge);
		tv_history=(TextView)findViewById(R.id.tv_history);
		// Each tab's index matches its fragment's position in fragmentList, so tabs 0, 1 and 2
		// select today, tomorrow and history.
		tv_detailed.setOnClickListener(new txListener(0));
		tv_recharge.setOnClickListener(new txListener(1));
		tv_history.setOnClickListener(new txListener(2));
		
			 mViewPager = (ViewPager) findViewById(R.id.view_pager);
			 initViewPager();
			 // initViewPager has already set the adapter, so this selection has pages to land on.
			 mViewPager.setCurrentItem(page);
		
	}
	
	private void initViewPager() {
		todayFragment = new TodayFragment();
		tomorrowFragment = new TomorrowFragment();
		historyFragment=new HistoryFragment();
		fragmentList.add(todayFragment);
		fragmentList.add(tomorrowFragment);
		fragmentList.add(historyFragment);

		// getCount and getItem read fragmentList live, so the add order above decides the index of
		// each fragment.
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
		// This listener is set up before initView selects the starting page. ViewPager reports a
		// selection only when the item changes, so opening on index 0 leaves the tabs as the
		// layout styles them.
		ViewPager.OnPageChangeListener listener=new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				   // Each case gives exactly one tab white text with a "normal" background and
				   // gives the other two the grey text colour. Positions outside 0 to 2 change
				   // nothing.
				   switch (position) {
					case 0:
						tv_detailed.setTextColor(getResources().getColor(R.color.white));
				        tv_detailed.setBackgroundResource(R.drawable.circle_text_normal);
				        tv_recharge.setBackgroundResource(R.drawable.circle_text_pressed2);
				        tv_recharge.setTextColor(getResources().getColor(R.color.black_555555));
				        tv_history.setBackgroundResource(R.drawable.circle_text_pressed2);
				        tv_history.setTextColor(getResources().getColor(R.color.black_555555));
						break;

			      case 1:
			    	    tv_detailed.setBackgroundResource(R.drawable.circle_text_pressed);
					    tv_detailed.setTextColor(getResources().getColor(R.color.black_555555));
					    tv_recharge.setTextColor(getResources().getColor(R.color.white));
					    tv_recharge.setBackgroundResource(R.drawable.circle_text_normal2);
					    tv_history.setBackgroundResource(R.drawable.circle_text_pressed2);
					    tv_history.setTextColor(getResources().getColor(R.color.black_555555));
					
					break;
					case 2:
						
					   tv_detailed.setBackgroundResource(R.drawable.circle_text_pressed);
					   tv_detailed.setTextColor(getResources().getColor(R.color.black_555555));
					   tv_recharge.setBackgroundResource(R.drawable.circle_text_pressed);
					   tv_recharge.setTextColor(getResources().getColor(R.color.black_555555));
					   tv_history.setTextColor(getResources().getColor(R.color.white));
					   tv_history.setBackgroundResource(R.drawable.circle_text_normal2);
						break;
					default:
						break;
					}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
				
			}
		};
		mViewPager.setOnPageChangeListener(listener);
		
	}
	/**
	 * Click handler for the three tabs: the clicked view's id picks the styling branch, and the
	 * index given at construction is the pager item to select.
	 */
	public class txListener implements View.OnClickListener{
		private int index = 0;
		public txListener(int i){
			index = i;
		}
		@Override
		public void onClick(View v) {
			// Styling is applied on tap as well as in onPageSelected, since ViewPager raises no
			// selection event when the tapped page is already current.
			switch (v.getId()) {
			case R.id.tv_detailed:
				tv_detailed.setTextColor(getResources().getColor(R.color.white));
		        tv_detailed.setBackgroundResource(R.drawable.circle_text_normal);
		        tv_recharge.setBackgroundResource(R.drawable.circle_text_pressed2);
		        tv_recharge.setTextColor(getResources().getColor(R.color.black_555555));
		        tv_history.setBackgroundResource(R.drawable.circle_text_pressed2);
		        tv_history.setTextColor(getResources().getColor(R.color.black_555555));
				// setCurrentItem moves to the page and, when the item changes, fires
				// onPageSelected, which applies the same styles again.
				mViewPager.setCurrentItem(index);
				break;
			case R.id.tv_recharge:
				tv_detailed.setBackgroundResource(R.drawable.circle_text_pressed);
		        tv_detailed.setTextColor(getResources().getColor(R.color.black_555555));
		        tv_recharge.setTextColor(getResources().getColor(R.color.white));
		        tv_recharge.setBackgroundResource(R.drawable.circle_text_normal2);
		        tv_history.setBackgroundResource(R.drawable.circle_text_pressed2);
		        tv_history.setTextColor(getResources().getColor(R.color.black_555555));
				mViewPager.setCurrentItem(index);
				break;
			case R.id.tv_history:
				tv_detailed.setBackgroundResource(R.drawable.circle_text_pressed);
		        tv_detailed.setTextColor(getResources().getColor(R.color.black_555555));
		        tv_recharge.setBackgroundResource(R.drawable.circle_text_pressed);
		        tv_recharge.setTextColor(getResources().getColor(R.color.black_555555));
		        tv_history.setTextColor(getResources().getColor(R.color.white));
		        tv_history.setBackgroundResource(R.drawable.circle_text_normal2);
				mViewPager.setCurrentItem(index);
				break;
			

			default:
				break;
			}
		}
		
	}
	
	/**
	 * PagerAdapter over a list of Activity objects: the page count is the list size, and a view
	 * matches its object only when they are the same reference. The update and state hooks are
	 * empty overrides, and saveState returns null, so no pager state is kept.
	 */
	public class MyPagerAdapter extends PagerAdapter{
		public List<Activity> mListViews;
		public MyPagerAdapter(List<Activity> mListViews) {
			this.mListViews = mListViews;//构造方法，参数是页卡
		}
		
		@Override
		public void finishUpdate(View container) {
			
		}
		
		@Override
		public int getCount() {
			
			return mListViews.size();//返回页卡的数量
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}
		
		@Override
		public Parcelable saveState() {
			
			return null;
		}
		
		@Override
		public void startUpdate(View container) {
			
		}

	}


}
