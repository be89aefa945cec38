/*
 * Lays its children side by side, each one view wide, and moves between them by scrolling its own
 * content. A drag moves the content directly. On release, snapToScreen picks the previous, same or
 * next page and starts a Scroller animation, which computeScroll advances frame by frame.
 * mCurScreen is the only page state: onLayout re-applies it after every layout, and every change
 * is reported to both listener types.
 */
package com.game.gamerebate.viewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页的ViewGroup，每个子View占一屏，左右滑动切换
 */
public class ScrollLayout extends ViewGroup {
    private Scroller mScroller;
    /**
     * Holds the index of the page shown or being scrolled to. It is set in snapToScreen before the
     * animation ends.
     */
    private int mCurScreen;
    private int mTouchSlop;
    /**
     * Holds the X of the previous event and is used for incremental dragging.
     */
    private float mLastMotionX;
    /**
     * Holds the X at the press; release decisions measure from here, not from the last move.
     */
    private float mDownX;
    private OnScreenChangeListener onScreenChangeListener;
    private OnScreenChangeListenerDataLoad onScreenChangeListenerDataLoad;

    public interface OnScreenChangeListener {
        void onScreenChange(int currentIndex);
    }

    /**
     * Has the same signature as OnScreenChangeListener but is held separately. Both are called in
     * turn on each page change.
     */
    public interface OnScreenChangeListenerDataLoad {
        void onScreenChange(int currentIndex);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScreenChangeListener(OnScreenChangeListener onScreenChangeListener) {
        this.onScreenChangeListener = onScreenChangeListener;
    }

    public void setOnScreenChangeListenerDataLoad(OnScreenChangeListenerDataLoad onScreenChangeListenerDataLoad) {
        this.onScreenChangeListenerDataLoad = onScreenChangeListenerDataLoad;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Width comes straight from the spec. Height is the tallest child, fitted to the parent's
        // height constraint.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i spans i*width to (i+1)*width. At width 1080, child 2 sits at 2160..3240 and
            // stays off screen until scrolled there.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Restores the scroll to the current page after every layout, so a width change does not
        // leave the view between pages.
        scrollTo(mCurScreen * width, 0);
    }

    /** 滑动到指定页 */
    public void snapToScreen(int whichScreen) {
        // Clamps to the existing pages. With 3 children, 5 becomes 2 and -1 becomes 0; with no
        // children the result is 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // The duration is 2 ms per pixel: moving a full 1080-pixel page takes 2160 ms, and
        // snapping back 100 pixels takes 200 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        // Listeners fire only on a real index change, before the animation runs. A snap back to
        // the same page is silent.
        if (whichScreen != mCurScreen) {
            mCurScreen = whichScreen;
            if (onScreenChangeListener != null) {
                onScreenChangeListener.onScreenChange(mCurScreen);
            }
            if (onScreenChangeListenerDataLoad != null) {
                onScreenChangeListenerDataLoad.onScreenChange(mCurScreen);
            }
        }
        // Requests a redraw, which starts the computeScroll loop.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves to its current X and schedules the next frame.
        // Once it finishes, nothing more is posted.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Press positions are recorded here too, because after interception onTouchEvent
                // never receives this DOWN.
                mDownX = mLastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // 横向滑动超过阈值时拦截，点击交给子View
                return Math.abs(ev.getX() - mDownX) > mTouchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Scrolls by the finger's movement since the last event, so moving the finger 20
                // pixels left adds 20 to the offset and brings the next page in. The first move
                // after interception also covers the slop distance, because mLastMotionX still
                // holds the DOWN position.
                scrollBy((int) (mLastMotionX - ev.getX()), 0);
                mLastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int width = getWidth();
                // A release more than a quarter width from the press changes page. At width 1080
                // the threshold is 270, so a 300-pixel drag right goes back one page and a
                // 200-pixel drag snaps back. CANCEL is handled like UP, so the layout never rests
                // between pages.
                if (ev.getX() - mDownX > width / 4) {
                    snapToScreen(mCurScreen - 1);
                } else if (mDownX - ev.getX() > width / 4) {
                    snapToScreen(mCurScreen + 1);
                } else {
                    snapToScreen(mCurScreen);
                }
                break;
        }
        // Consumes every event so the rest of the gesture keeps arriving here.
        return true;
    }
}
