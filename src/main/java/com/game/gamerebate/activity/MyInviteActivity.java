/*
 * Shows a member's bill in three swipeable pages (detail, recharge and invitation) with three text
 * tabs above them. onCreate picks the start page from a push message or from the "page" extra,
 * then initView wires the tabs and builds the pager before selecting that page. Tab clicks and
 * page swipes both restyle the tabs: the active tab gets white text and its "normal" drawable,
 * while the other tabs get dark text and their "pressed" drawables.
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
import com.game.gamerebate.fragment.DetailedFragment;
import com.game.gamerebate.fragment.InvitationFragment;
import com.game.gamerebate.fragment.RechargeFragment;
import com.game.gamerebate.utils.OtherUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MyInviteActivity extends BaseActivity {
	
	private TextView tv_detailed;
	private TextView tv_invitation;
	private TextView tv_recharge;
	private ViewPager mViewPager;
	/**
	 * Start page index: 0 is detail, 1 is recharge and 2 is invitation, matching the fragment
	 * order in fragmentList.
	 */
	private int page=0;
	private FragmentPagerAdapter mAdapter;
	private DetailedFragment detailedFragment;
	private RechargeFragment rechargeFragment;
	private InvitationFragment invitationFragment;
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_bill);
		MiPushMessage message = (MiPushMessage) getIntent().getSerializableExtra("key_message");
		setColumnText("我的账单");
		 // A push message alone decides the page: content "gold" opens recharge (1) and anything
		 // else opens detail (0). The "page" extra is read only when there is no message, and it
		 // defaults to 0.
		 if (!OtherUtils.isEmpty(message)) {
			   if("gold".equals(message.getContent())){
			    page=1;
			   }else{
				page=0;
			   }
			  }else{
				  page = getIntent().getIntExtra("page", 0);
			  }
		initView();
	}

	private void initView() {
		tv_detailed =(TextView)findViewById(R.id.tv_detailed);
		tv_recharge =(TextView)findViewById(R.id.tv_recharge);
		tv_invitation =(TextView)findViewById(R.id.tv_invitation);
		// Each listener gets the pager index of its tab, in the same order as fragmentList.
		tv_detailed.setOnClickListener(new txListener(0));
		tv_recharge.setOnClickListener(new txListener(1));
		tv_invitation.setOnClickListener(new txListener(2));
		mViewPager = (ViewPager)findViewById(R.id.view_pager);
		initViewPager();
		// This must follow initViewPager, because the pager ignores page selection until an
		// adapter is set.
		mViewPager.setCurrentItem(page);
	}

	private void initViewPager() {
		detailedFragment = new DetailedFragment();
		rechargeFragment = new RechargeFragment();
		invitationFragment =new InvitationFragment();

		fragmentList.add(detailedFragment);
		fragmentList.add(rechargeFragment);
		fragmentList.add(invitationFragment);

		// The adapter hands out the three fragments created above instead of building them in
		// getItem, so getCount is always 3.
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
			public void onPageSelected(int position) {
				// Position 0 highlights detail, position 1 highlights recharge, and any other
				// position highlights invitation. A tab click that changes the page also ends up
				// here and applies the same styles again.
				switch (position) {
				case 0:
					tv_detailed.setTextColor(getResources().getColor(R.color.white));
					tv_detailed.setBackgroundResource(R.drawable.circle_text_normal);
					tv_recharge.setBackgroundResource(R.drawable.circle_text_pressed3);
					tv_recharge.setTextColor(getResources().getColor(R.color.black_555555));
					tv_invitation.setBackgroundResource(R.drawable.circle_text_pressed2);
					tv_invitation.setTextColor(getResources().getColor(R.color.black_555555));
					break;
				case 1:
					tv_detailed.setBackgroundResource(R.drawable.circle_text_pressed);
					tv_detailed.setTextColor(getResources().getColor(R.color.black_555555));
					tv_recharge.setTextColor(getResources().getColor(R.color.white));
					tv_recharge.setBackgroundResource(R.drawable.circle_text_normal3);
					tv_invitation.setBackgroundResource(R.drawable.circle_text_pressed2);
					tv_invitation.setTextColor(getResources().getColor(R.color.black_555555));
					break;

				default:
					tv_detailed.setBackgroundResource(R.drawable.circle_text_pressed);
					tv_detailed.setTextColor(getResources().getColor(R.color.black_555555));
					tv_recharge.setBackgroundResource(R.drawable.circle_text_pressed3);
					tv_recharge.setTextColor(getResources().getColor(R.color.black_555555));
					tv_invitation.setTextColor(getResources().getColor(R.color.white));
					tv_invitation.setBackgroundResource(R.drawable.circle_text_normal2);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		};
		mViewPager.setOnPageChangeListener(listener);
	}

	/**
	 * Click listener for one tab: it restyles the tabs by the clicked view's id and moves the
	 * pager to the stored index. A view whose id matches none of the three tabs does nothing.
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
					tv_detailed.setTextColor(getResources().getColor(R.color.white));
					tv_detailed.setBackgroundResource(R.drawable.circle_text_normal);
					tv_recharge.setBackgroundResource(R.drawable.circle_text_pressed3);
					tv_recharge.setTextColor(getResources().getColor(R.color.black_555555));
					tv_invitation.setBackgroundResource(R.drawable.circle_text_pressed2);
					tv_invitation.setTextColor(getResources().getColor(R.color.black_555555));
					mViewPager.setCurrentItem(index);
					break;
				case R.id.tv_invitation:
					tv_detailed.setBackgroundResource(R.drawable.circle_text_pressed);
					tv_detailed.setTextColor(getResources().getColor(R.color.black_555555));
					tv_recharge.setBackgroundResource(R.drawable.circle_text_pressed3);
					tv_recharge.setTextColor(getResources().getColor(R.color.black_555555));
					tv_invitation.setTextColor(getResources().getColor(R.color.white));
					tv_invitation.setBackgroundResource(R.drawable.circle_text_normal2);
					mViewPager.setCurrentItem(index);
					break;
				case R.id.tv_recharge:
					tv_detailed.setBackgroundResource(R.drawable.circle_text_pressed);
					tv_detailed.setTextColor(getResources().getColor(R.color.black_555555));
					tv_recharge.setTextColor(getResources().getColor(R.color.white));
					tv_recharge.setBackgroundResource(R.drawable.circle_text_normal3);
					tv_invitation.setBackgroundResource(R.drawable.circle_text_pressed2);
					tv_invitation.setTextColor(getResources().getColor(R.color.black_555555));
					mViewPager.setCurrentItem(index);
					break;
				}
				
			}
	}
	
	/**
	 * Pager adapter over a list of activities. Items match by identity, and saveState returns
	 * null, so no page state is kept across restores.
	 */
	public class MyPagerAdapter extends PagerAdapter{
	      public List<Activity> mListViews;
	      
	      public MyPagerAdapter(List<Activity> mListViews) {
	          this.mListViews = mListViews;
	      }
	 
	      @Override
	      public void finishUpdate(View container) {
	      }
	 
	      @Override
	      public int getCount() {
	           return mListViews.size();
	      }
	 
	      @Override
	      public boolean isViewFromObject(View arg0, Object arg1) {
	          return arg0==arg1;
	      }
	 
	      @Override
	      public void restoreState(Parcelable arg0, ClassLoader arg1) {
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
