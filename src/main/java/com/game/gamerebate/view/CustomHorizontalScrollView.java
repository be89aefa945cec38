/*
 * Fills a horizontal scroll strip with a game's screenshots. setData builds one row of image cells
 * from GameInfo.getGame_pic, loads each URL into its cell with Glide, and replaces whatever the
 * strip held before. Tapping a cell opens ImgScannActivity with every URL and the tapped position.
 * The touch overrides only delegate to the parent class.
 */
package com.game.gamerebate.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.game.gamerebate.R;
import com.game.gamerebate.activity.ImgScannActivity;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.OtherUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomHorizontalScrollView extends HorizontalScrollView {

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True exactly when OtherUtils.isEmpty reports the string as not empty.
	 */
	boolean isVideo(String str) {
		if (OtherUtils.isEmpty(str)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Holds the screenshot URLs from the latest setData call.
	 */
	String[] images;

	/**
	 * Shifts arr[index..length-2] one slot right, dropping the last element, then writes str at
	 * index. The array is changed in place and returned with its length unchanged, e.g.
	 * {"a","b","c"}, "x", 1 gives {"a","x","b"}. An index outside 0..length-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String[] insert(String[] arr, String str, int index) {
		int i = arr.length - 1;
		for (; i > index; i--) {
			arr[i] = arr[i - 1];
		}
		arr[index] = str;
		return arr;
	}

	/**
	 * 获取game_pic，给HorizontalScrollView布置图片<br>
	 * @param context 上下文
	 * @param app 游戏信息
	 */

	public void setData(final Context context, GameInfo app) {

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		// getGame_pic must not return null, since the Arrays.asList call below runs outside the
		// per-image try and would throw.
		images = app.getGame_pic();

		// One list backs every tap, so the viewer receives all URLs plus the tapped index.
		final List<String> list = Arrays.asList(images);
		int len = images.length;
		for (int i = 0; i < len; i++) {
			try {

				View imageLayout = LayoutInflater.from(context).inflate(R.layout.vqs_imageview_layout, null);
				final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.vqs_imageview_id);
				FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
				imageView.setLayoutParams(linearParams);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);

				// Disk caching is off, so each bind fetches the image again; gray_bg covers both
				// the loading and the failed state.
				Glide.with(context).load(images[i]).placeholder(R.drawable.gray_bg).priority(Priority.HIGH).error(R.drawable.gray_bg).crossFade()
						.dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);

				layout.addView(imageLayout);
				// i indexes the full list, so a cell skipped by the catch below does not shift the
				// index of later cells.
				onClickImage(app, list, imageLayout, i);
			} catch (OutOfMemoryError e) {
			} catch (Throwable e) {
			}
		}
		// HorizontalScrollView accepts only one direct child, so the old row is removed before the
		// new one is added; this lets setData run again on a reused view.
		this.removeAllViews();
		this.addView(layout);
	}

	private void onClickImage(final GameInfo app, final List<String> list, View imageLayout, final int j) {
		imageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ImgScannActivity.class);
				// putStringArrayListExtra needs an ArrayList and the Arrays.asList view is not
				// one, so a copy is sent.
				intent.putStringArrayListExtra("imageUrls", new ArrayList<String>(list));
				intent.putExtra("imageIndex", j);
				getContext().startActivity(intent);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
}
