/*
 * Touch gesture handler contract: consumes MotionEvents, reports whether scaling or dragging, and
 * forwards gestures to a listener.
 */
package com.game.gamerebate.photoview.gesture;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);

}
