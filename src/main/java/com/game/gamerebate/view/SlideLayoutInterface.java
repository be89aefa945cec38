/*
 * Callbacks for a sliding layout: drag distance, completion state and allowed directions.
 */
package com.game.gamerebate.view;

public interface SlideLayoutInterface {
    public void slideLayout(float deltaX);
    public void slideComplete(boolean isShow);
    public boolean isDownSlide();
    public boolean isUpSlide();
}
