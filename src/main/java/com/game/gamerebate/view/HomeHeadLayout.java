/*
 * Creates one HomeManagerHeadIconLayout in the constructor and adds it filling this frame.
 * getHomeHeadIconLayout hands it to callers. Only the XML-inflation constructor exists.
 */
package com.game.gamerebate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 首页标题栏，包含头像、搜索框与下载按钮(HomeManagerHeadIconLayout)
 */
public class HomeHeadLayout extends FrameLayout {
    private HomeManagerHeadIconLayout homeHeadIconLayout;

    public HomeHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        homeHeadIconLayout = new HomeManagerHeadIconLayout(context);
        addView(homeHeadIconLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public HomeManagerHeadIconLayout getHomeHeadIconLayout() {
        return homeHeadIconLayout;
    }
}
