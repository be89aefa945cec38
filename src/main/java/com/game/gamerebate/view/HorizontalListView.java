/*
 * Lays adapter rows side by side and scrolls them with a GestureDetector. onMeasure builds one
 * child per adapter item when there are none. onLayout places the children left to right, shifted
 * by mOffsetX, and records the scroll limit in mMaxX. Scroll gestures change mOffsetX and request
 * a new layout. A data change or a new adapter removes the children, so the next measure rebuilds
 * them.
 */
package com.game.gamerebate.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向滑动的列表，点击条目回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Pixels scrolled from the left edge, kept between 0 and mMaxX.
     */
    private int mOffsetX;
    /**
     * Stays 0 until the first layout, so scrolling does nothing before then.
     */
    private int mMaxX;
    private GestureDetector mGesture;
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which shifts the content left.
                // The clamp stops it at either end.
                mOffsetX = Math.max(0, Math.min(mMaxX, mOffsetX + (int) distanceX));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Children are in adapter order, so the index i is also the adapter position
                    // passed to performItemClick.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        // The adapter must be non-null because an observer is registered on it. mOffsetX is reset
        // only here, not on data changes.
        mAdapter.registerDataSetObserver(mDataObserver);
        mOffsetX = 0;
        reset();
    }

    private void reset() {
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAdapter != null && getChildCount() == 0) {
            // Every item gets its own view with no recycling, so all rows exist at once.
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                addViewInLayout(child, -1, child.getLayoutParams() != null ? child.getLayoutParams()
                        : generateDefaultLayoutParams(), true);
            }
        }
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED width lets each child take its natural width. The height follows the
            // parent spec, and the view takes the tallest child.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childLeft = -mOffsetX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
            childLeft += child.getMeasuredWidth();
        }
        // Total content width minus the view width: five 200 px children in a 720 px view give
        // 1000 - 720 = 280.
        mMaxX = Math.max(0, childLeft + mOffsetX - (right - left));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector sees every event even when a child handles it, so scrolls starting over an
        // item still move the list.
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }
}
