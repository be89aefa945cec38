/*
 * Shows banner images in a ViewPager and moves to the next page every 3 seconds. A Handler reposts
 * scrollTask to itself while the view is attached: attaching starts it and detaching removes it.
 * setData installs a new adapter that reads the banners field. A tap reports the page's list index
 * to OnItemClickListener.
 */
package com.game.gamerebate.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.game.gamerebate.R;
import com.game.gamerebate.entity.GameInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 自动轮播的广告图
 */
public class ScollerBanner extends FrameLayout {
    /**
     * Delay between page changes, in milliseconds.
     */
    private static final int SCROLL_TIME = 3000;
    private ViewPager viewPager;
    private List<GameInfo> banners = new ArrayList<GameInfo>();
    private OnItemClickListener onItemClickListener;
    /**
     * Created on the thread that builds the view, so scrollTask runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (banners.size() > 1) {
                // The modulo wraps the last page back to the first: with 3 banners, page 2 goes to
                // 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % banners.size());
            }
            // Reposts even with 0 or 1 banners, so the timer keeps ticking until detach.
            handler.postDelayed(this, SCROLL_TIME);
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ScollerBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<GameInfo> banners) {
        this.banners = banners;
        // Each call installs a new adapter, so the pages are rebuilt for the new list.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ScollerBanner.this.banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own ImageView, so identity is the test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                // gray_bg shows while the image loads and when loading fails. FIT_XY stretches the
                // image to fill the page.
                x.image().bind(imageView, ScollerBanner.this.banners.get(position).getRecommend_pic(),
                        new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY)
                                .setLoadingDrawableId(R.drawable.gray_bg)
                                .setFailureDrawableId(R.drawable.gray_bg).build());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // position is fixed when the page is created and equals the index in
                            // banners.
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.postDelayed(scrollTask, SCROLL_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback stops the self-posting loop, so it no longer runs once the view
        // leaves the window.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
