/*
 * Overrides only ViewPager.onInterceptTouchEvent and leaves all other paging behaviour unchanged.
 */
package com.game.gamerebate.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图集浏览的ViewPager：PhotoView缩放时多点触控会抛出IllegalArgumentException，这里忽略
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false leaves the event with the child, so a failed intercept check does
            // not take over the gesture.
            return false;
        }
    }
}
