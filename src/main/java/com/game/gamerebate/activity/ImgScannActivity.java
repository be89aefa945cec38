/*
 * Shows a swipeable gallery of image URLs passed in the launching Intent, one ImageFragment per
 * URL, starting at the passed index. A text indicator is formatted with the 1-based current page
 * and the page total. It is set once at start and again from the page-change listener. The current
 * page is saved when state is saved and restored after the listener is attached.
 */
package com.game.gamerebate.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.game.gamerebate.R;
import com.game.gamerebate.view.ImageFragment;
import com.game.gamerebate.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集浏览
 * 
 */
@SuppressLint("NewApi")
public class ImgScannActivity extends FragmentActivity {

	private MyViewPager viewPager;
	private ImagePagerAdapter adapter;
	private int imagePosition;
	private TextView indexTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_scann);

		// Defaults to the first image when the extra is absent.
		imagePosition = this.getIntent().getIntExtra("imageIndex", 0);
		ArrayList<String> urls = getIntent().getStringArrayListExtra("imageUrls");
		viewPager = (MyViewPager) findViewById(R.id.img_scann_viewpager);
		indexTv = (TextView) findViewById(R.id.img_scann_indicator_tv);
		adapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(imagePosition);
		// With imageIndex 2 and five URLs, the format receives 3 and 5.
		CharSequence text = getString(R.string.viewpager_indicator, imagePosition + 1, viewPager.getAdapter()
				.getCount());
		indexTv.setText(text);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				CharSequence text = getString(R.string.viewpager_indicator, position + 1, viewPager.getAdapter().getCount());
				indexTv.setText(text);
			}
		});

		if (savedInstanceState != null) {
			// The restored index replaces the one from the Intent; because the listener is already
			// attached, moving the pager to a different page also refreshes the indicator.
			imagePosition = savedInstanceState.getInt("imageIndex");
		}

		viewPager.setCurrentItem(imagePosition);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("imageIndex", viewPager.getCurrentItem());
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public List<String> flist;

		public ImagePagerAdapter(FragmentManager fm, List<String> list) {
			super(fm);
			this.flist = list;
		}

		@Override
		public int getCount() {
			// A missing URL list yields an empty pager instead of a null dereference.
			return flist == null ? 0 : flist.size();
		}

		@Override
		public Fragment getItem(int position) {
			return ImageFragment.init(flist.get(position));
		}

	}

}
