/*
 * Shows a two-page bill screen: a ViewPager holds a DetailedFragment at index 0 and an
 * InvitationFragment at index 1, and the user switches between them by swiping or by tapping the
 * two tab TextViews. onCreate picks the starting page from a push message or an intent extra.
 * initView then wires the tabs, builds the pager through initViewPager and selects that page. Tab
 * styling is kept in step from two places: each txListener restyles on tap, and the page-change
 * listener restyles whenever the pager reports a newly selected page.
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
import com.game.gamerebate.utils.OtherUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MybillActivity extends BaseActivity {
	
	
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter; 
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private TextView tv_detailed, tv_recharge, tv_invitation;
	private DetailedFragment detailedFragment;
	private InvitationFragment invitationFragment;
	/**
	 * Index of the page selected at start-up. The push path in onCreate sets only 0 or 1, while
	 * the intent path passes through whatever "page" holds.
	 */
	private int page=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_bill);
		// When the screen is opened from a push notification, the MiPushMessage arrives under
		// "key_message" and its content decides the start page instead of the "page" extra. For
		// example, content "gold" gives page 1 and anything else gives page 0.
		MiPushMessage message = (MiPushMessage)this.getIntent().getSerializableExtra("key_message");
		setColumnText("我的账单");
		if (!OtherUtils.isEmpty(message)) {
			String type=message.getContent();
			if("gold".equals(type)){
				page=1;
			}else {
				page=0;
			}
		}else {
			// Without a push message the caller's "page" extra is used, falling back to 0 when it
			// is absent.
			page=getIntent().getIntExtra("page", 0);
		}
		
		initView();
		
	}
	private void initView(){
		tv_detailed=(TextView)findViewById(R.id.tv_detailed);
		tv_invitation=(TextView)findViewById(R.id.tv_invitation);
		tv_detailed.setOnClickListener(new txListener(0));
		// Index 2 is passed here, but the pager holds two fragments; ViewPager clamps an index
		// past the end to its last item, so this lands on page 1.
		tv_invitation.setOnClickListener(new txListener(2));
		
		 mViewPager = (ViewPager) findViewById(R.id.view_pager);
		 initViewPager();
		 // The adapter is set inside initViewPager, so this call runs after the pages exist and
		 // can select the requested one.
		 mViewPager.setCurrentItem(page);
		
	}
	
	private void initViewPager() {
		detailedFragment = new DetailedFragment();
		
		invitationFragment=new InvitationFragment();
		fragmentList.add(detailedFragment);
	
		fragmentList.add(invitationFragment);

		// The adapter reads fragmentList live, so the order of the two add calls above fixes which
		// fragment sits at which index.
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
		// This listener is registered before initView calls setCurrentItem, so a non-zero starting
		// page fires onPageSelected and the tabs are styled to match. Starting on page 0 fires
		// nothing and leaves the layout's own styling.
		ViewPager.OnPageChangeListener listener=new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				   switch (position) {
					case 0:
						tv_detailed.setTextColor(getResources().getColor(R.color.white));
				        tv_detailed.setBackgroundResource(R.drawable.circle_text_normal);
				        
				        tv_invitation.setBackgroundResource(R.drawable.circle_text_pressed2);
				        tv_invitation.setTextColor(getResources().getColor(R.color.black_555555));
						break;

			      
					// Any position other than 0, which with two pages means page 1, highlights the
					// invitation tab.
					default:
						
						tv_detailed.setBackgroundResource(R.drawable.circle_text_pressed);
				        tv_detailed.setTextColor(getResources().getColor(R.color.black_555555));
				      
				        tv_invitation.setTextColor(getResources().getColor(R.color.white));
				        tv_invitation.setBackgroundResource(R.drawable.circle_text_normal2);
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
	 * Click handler shared by the tab TextViews: the clicked view's id chooses the styling branch,
	 * while the stored index is the pager item to select.
	 */
	public class txListener implements View.OnClickListener{
		private int index = 0;
		public txListener(int i){
			index = i;
		}
		@Override
		public void onClick(View v) {
			// Styling is applied here as well as in onPageSelected because ViewPager raises no
			// selection event when the tapped page is already current.
			switch (v.getId()) {
			case R.id.tv_detailed:
				tv_detailed.setTextColor(getResources().getColor(R.color.white));
		        tv_detailed.setBackgroundResource(R.drawable.circle_text_normal);
		        
		        tv_invitation.setBackgroundResource(R.drawable.circle_text_pressed2);
		        tv_invitation.setTextColor(getResources().getColor(R.color.black_555555));
		
				mViewPager.setCurrentItem(index);
				break;
			case R.id.tv_invitation:
				tv_detailed.setBackgroundResource(R.drawable.circle_text_pressed);
		        tv_detailed.setTextColor(getResources().getColor(R.color.black_555555));
		     
		        tv_invitation.setTextColor(getResources().getColor(R.color.white));
		        tv_invitation.setBackgroundResource(R.drawable.circle_text_normal2);
				mViewPager.setCurrentItem(index);
				break;
			

			default:
				break;
			}
		}
		
	}
	
	/**
	 * PagerAdapter over a list of Activity objects: the page count is the list size, and a view
	 * matches its object only by identity. The state and update hooks do nothing, and saveState
	 * returns null.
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
