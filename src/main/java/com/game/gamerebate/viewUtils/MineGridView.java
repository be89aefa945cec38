/*
 * A grid that reports its full content height, for use inside a scrolling parent.
 */
package com.game.gamerebate.viewUtils;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

/**
 * 显示全部条目、自身不滚动的GridView
 */
public class MineGridView extends GridView {

    public MineGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge bound lets GridView measure every row, and the shift keeps the value
        // inside MeasureSpec's size bits.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
