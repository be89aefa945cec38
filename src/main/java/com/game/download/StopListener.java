/*
 * Declares one callback, stop(), for a listener to be told to stop.
 */
package com.game.download;

/**
 * 停止监听
 */
public interface StopListener {
    public void stop();
}
