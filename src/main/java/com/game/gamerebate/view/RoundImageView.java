/*
 * Clips the image to a rounded rectangle with 10 dp corners, rebuilding the path from the current
 * size on every draw.
 */
package com.game.gamerebate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.xutils.common.util.DensityUtil;

/**
 * 圆角图片
 */
public class RoundImageView extends ImageView {
    private Path path = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = DensityUtil.dip2px(10);
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw keeps the drawn image inside the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
