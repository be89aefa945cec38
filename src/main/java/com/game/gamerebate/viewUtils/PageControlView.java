/*
 * Draws one square dot per page of a ScrollLayout and rebuilds the row whenever that layout
 * reports a new page. The page count is read only in bindScrollViewGroup, so it must be called
 * after the pages are added.
 */
package com.game.gamerebate.viewUtils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.xutils.common.util.DensityUtil;

/**
 * 分页指示点，当前页为蓝色
 */
public class PageControlView extends LinearLayout {
    private int count;

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 绑定ViewGroup
     */
    public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
        //获取页面数目
        count = scrollViewGroup.getChildCount();
        generatePageControl(0);
        // Takes the ScrollLayout's single OnScreenChangeListener slot and replaces whatever was
        // set there before.
        scrollViewGroup.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
            @Override
            public void onScreenChange(int currentIndex) {
                generatePageControl(currentIndex);
            }
        });
    }

    private void generatePageControl(int currentIndex) {
        // The dots are rebuilt from scratch on each change rather than recolored.
        removeAllViews();
        int size = DensityUtil.dip2px(8);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            dot.setBackgroundColor(i == currentIndex ? Color.parseColor("#4caef9") : Color.parseColor("#cccccc"));
            LayoutParams params = new LayoutParams(size, size);
            // Half a dot of margin on each side leaves one dot-width between neighbours: 8dp dots
            // get 4dp per side, which makes an 8dp gap.
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
    }
}
