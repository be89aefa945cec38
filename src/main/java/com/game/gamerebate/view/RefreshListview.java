/*
 * Adds a pull-down header and a "查看更多" footer to a ListView and reports through IListViewListener.
 * onTouchEvent grows the header while the user drags at the top, and starts a refresh if it is
 * released taller than mRefreshHeight. The footer starts a load when clicked or when scrolling
 * stops with it in view. mPullRefreshing and mPullLoading block repeat calls until the caller ends
 * each one with stopRefresh or stopLoadMore.
 */
package com.game.gamerebate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.xutils.common.util.DensityUtil;

/**
 * 下拉刷新、上拉加载更多的ListView：顶部下拉刷新，底部点击或滑到底部自动加载
 */
public class RefreshListview extends ListView implements AbsListView.OnScrollListener {
    private IListViewListener mListener;
    /**
     * -1 means no drag is being tracked.
     */
    private float mLastY = -1;
    private TextView mHeaderView;
    private LinearLayout mFooterLayout;
    private TextView mFooterView;
    /**
     * 50 dp. It is both the release threshold for a refresh and the footer height.
     */
    private int mRefreshHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = true;
    private boolean mEnableAutoLoad = true;
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;

    public interface IListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public RefreshListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeight = DensityUtil.dip2px(50);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setText("下拉刷新");
        // 头部外层为wrap_content，内部文字高度随下拉距离变化
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // The header is added as not selectable, so its row gets no selection highlight or item
        // click.
        addHeaderView(headerLayout, null, false);

        mFooterLayout = new LinearLayout(context);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setText("查看更多");
        mFooterLayout.addView(mFooterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mRefreshHeight));
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The list listens to its own scrolling. A later setOnScrollListener call would replace
        // it, and auto-load would stop.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部布局只添加一次，且在所有调用者的footer之后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterLayout, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // The flag also gates startLoadMore, so a hidden footer never starts a load.
        mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setListViewListener(IListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        setHeaderHeight(0);
        mHeaderView.setText("下拉刷新");
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mFooterView.setText("查看更多");
    }

    private void setHeaderHeight(int height) {
        // Negative heights clamp to 0, so pushing up past closed keeps the header hidden.
        mHeaderView.getLayoutParams().height = Math.max(height, 0);
        mHeaderView.requestLayout();
    }

    private void startLoadMore() {
        // While a load is pending, more clicks or scroll stops do nothing until stopLoadMore.
        if (mEnablePullLoad && !mPullLoading) {
            mPullLoading = true;
            mFooterView.setText("正在加载...");
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            // If no ACTION_DOWN was seen, the first event seeds mLastY so its delta is 0.
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = mHeaderView.getLayoutParams().height;
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (deltaY > 0 || height > 0)) {
                    // Halving the finger distance gives resistance: a 40 px drag grows the header
                    // by 20 px.
                    setHeaderHeight(height + (int) (deltaY / 2));
                    // The label uses the height from before this move.
                    mHeaderView.setText(height > mRefreshHeight ? "松开刷新" : "下拉刷新");
                    // Consuming the move keeps the list from scrolling while the header is being
                    // pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && mHeaderView.getLayoutParams().height > mRefreshHeight) {
                    // The header stays at mRefreshHeight and shows "正在刷新..." until stopRefresh
                    // collapses it.
                    mPullRefreshing = true;
                    setHeaderHeight(mRefreshHeight);
                    mHeaderView.setText("正在刷新...");
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else if (!mPullRefreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑到底部自动加载更多
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mEnableAutoLoad
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
