/*
 * Hosts three ranking child fragments in a ViewPager, with three TextView tabs above it. Tapping a
 * tab or swiping selects a page and restyles the tabs so the selected one has white text. All
 * setup runs once, on the first visibility, which onActivityCreated forces, in this order:
 * initView finds the views and fills mFragments, then setData attaches the adapter and page
 * listener. During setup the error layout is shown if there is no network, and its reload button
 * only hides it again.
 */
package com.game.gamerebate.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.gamerebate.R;
import com.game.gamerebate.fragment.bangdan.BianTaiFragment;
import com.game.gamerebate.fragment.bangdan.ChangXiaoFragment;
import com.game.gamerebate.fragment.bangdan.WangYouFragment;
import com.game.gamerebate.utils.NetUtils;
import com.game.gamerebate.view.LoadDataErrorLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class LeaderboardFragment extends Fragment implements View.OnClickListener,LoadDataErrorLayout.IReLoadBtnListener {
	
	private View layout;
	/**
	 * Keeps view lookup and pager setup to a single run.
	 */
	private boolean needsInitialLoad = true;
	
	
	private FragmentPagerAdapter mAdapter;
	private ViewPager mPager;
	private TextView tv_1, tv_2, tv_3, tv_4;

	/**
	 * Child fragments in tab order; initView fills it and the pager adapter reads it.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private LoadDataErrorLayout errorLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// The root view is inflated once and reused; any old parent is removed before it is
		// returned.
		if (null == layout) {
			layout = inflater.inflate(R.layout.leaderboard_fragment, container, false);
		}

		ViewGroup parent = (ViewGroup) layout.getParent();
		if (parent != null) {
			parent.removeView(layout);
		}

		return layout;
	}
	
	/**
	 * Sets all three tab texts to grey and the backgrounds to their unselected drawables; tv_1
	 * uses a different drawable from tv_2 and tv_3.
	 */
	public void resetColor() {
		tv_1.setTextColor(getResources().getColor(R.color.black_555555));
		tv_2.setTextColor(getResources().getColor(R.color.black_555555));
		tv_3.setTextColor(getResources().getColor(R.color.black_555555));
		tv_1.setBackgroundResource(R.drawable.circle_text_normal);
		tv_2.setBackgroundResource(R.drawable.circle_text_pressed3);
		tv_3.setBackgroundResource(R.drawable.circle_text_pressed3);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		getActivity().setTitle(0);
		// Forces the one-time setup even if the host never calls setUserVisibleHint.
		setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
	}
	

	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && needsInitialLoad) {
			// initView has to run first, because setData uses mPager, which initView looks up.
			initView();
			setData();
			needsInitialLoad = false;
			// Connectivity is checked only during this first setup.
			if (NetUtils.isConnected(getContext())) {
				errorLayout.hideLoadLayout();
			} else {
				errorLayout.showNetErrorLayout(1);
			}
		}
	}

	private void setData() {
		// Child fragment manager is used because the pages are fragments nested in this one; count
		// and items come straight from mFragments.
		mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		mPager.setAdapter(mAdapter);
		// Swipe path: each selection first resets all tabs and then styles the selected one.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			private int currentIndex;

			@Override
			public void onPageSelected(int position) {
				resetColor();
				// Positions other than 0 to 2 keep the reset styling.
				switch (position) {
				case 0:
					tv_1.setTextColor(getResources().getColor(R.color.white));
					tv_1.setBackgroundResource(R.drawable.circle_text_normal);
					tv_2.setBackgroundResource(R.drawable.circle_text_pressed3);
					tv_3.setBackgroundResource(R.drawable.circle_text_pressed3);
					tv_2.setTextColor(getResources().getColor(R.color.black_555555));
					tv_3.setTextColor(getResources().getColor(R.color.black_555555));
					break;
				case 1:
					tv_1.setBackgroundResource(R.drawable.circle_text_pressed);
					tv_1.setTextColor(getResources().getColor(R.color.black_555555));
					tv_2.setTextColor(getResources().getColor(R.color.white));
					tv_2.setBackgroundResource(R.drawable.circle_text_normal3);
					tv_3.setBackgroundResource(R.drawable.circle_text_pressed2);
					tv_3.setTextColor(getResources().getColor(R.color.black_555555));
					break;
				case 2:
					tv_1.setBackgroundResource(R.drawable.circle_text_pressed);
					tv_1.setTextColor(getResources().getColor(R.color.black_555555));
					tv_2.setTextColor(getResources().getColor(R.color.black_555555));
					tv_2.setBackgroundResource(R.drawable.circle_text_pressed2);
					tv_3.setTextColor(getResources().getColor(R.color.white));
					tv_3.setBackgroundResource(R.drawable.circle_text_normal3);
					break;
				default:
					break;
				}
				currentIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initView() {
		tv_1 = (TextView) layout.findViewById(R.id.tv_1);
		tv_2 = (TextView) layout.findViewById(R.id.tv_2);
		tv_3 = (TextView) layout.findViewById(R.id.tv_3);
		// The error layout here uses the id load_data_layout.
		errorLayout = (LoadDataErrorLayout) layout.findViewById(R.id.load_data_layout);
		errorLayout.setReLoadBtnListener(this);

		mPager = (ViewPager) layout.findViewById(R.id.view_pager);
		tv_1.setOnClickListener(this);
		tv_2.setOnClickListener(this);
		tv_3.setOnClickListener(this);

		WangYouFragment wangYouFragment = new WangYouFragment();
		BianTaiFragment bianTaiFragment = new BianTaiFragment();
		ChangXiaoFragment changXiaoFragment = new ChangXiaoFragment();
		// List order is tab order: position 0 is BianTaiFragment, 1 is ChangXiaoFragment and 2 is
		// WangYouFragment.
		mFragments.add(bianTaiFragment);
		mFragments.add(changXiaoFragment);
		mFragments.add(wangYouFragment);
	}

	@Override
	public void onClick(View v) {
		// Each tab styles itself and then moves the pager; when the page actually changes,
		// onPageSelected runs and restyles the tabs with its own drawables.
		switch (v.getId()) {
		case R.id.tv_1:
			tv_1.setTextColor(getResources().getColor(R.color.white));
			tv_1.setBackgroundResource(R.drawable.circle_text_normal);
			tv_2.setBackgroundResource(R.drawable.circle_text_pressed3);
			tv_2.setTextColor(getResources().getColor(R.color.black_555555));
			tv_3.setBackgroundResource(R.drawable.circle_text_pressed2);
			tv_3.setTextColor(getResources().getColor(R.color.black_555555));
			mPager.setCurrentItem(0);
			break;

		case R.id.tv_2:
			tv_1.setBackgroundResource(R.drawable.circle_text_pressed);
			tv_1.setTextColor(getResources().getColor(R.color.black_555555));
			tv_2.setTextColor(getResources().getColor(R.color.white));
			tv_2.setBackgroundResource(R.drawable.circle_text_normal3);
			tv_3.setBackgroundResource(R.drawable.circle_text_pressed2);
			tv_3.setTextColor(getResources().getColor(R.color.black_555555));
			mPager.setCurrentItem(1);
			break;

		case R.id.tv_3:
			tv_1.setBackgroundResource(R.drawable.circle_text_pressed);
			tv_1.setTextColor(getResources().getColor(R.color.black_555555));
			tv_2.setBackgroundResource(R.drawable.circle_text_pressed3);
			tv_2.setTextColor(getResources().getColor(R.color.black_555555));
			tv_3.setTextColor(getResources().getColor(R.color.white));
			tv_3.setBackgroundResource(R.drawable.circle_text_normal2);
			mPager.setCurrentItem(2);
			break;

		default:
			break;
		}
		
	}

	
	@Override
	public void onHiddenChanged(boolean hidden) {
        // The title is set again whenever the fragment is shown after being hidden.
        if(!hidden){
		getActivity().setTitle(0);
        }
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void clickRefresh() {
		// Only hides the error layout; it does not check the network again or reload the pages.
		errorLayout.hideLoadLayout();
	}
	
	

}
