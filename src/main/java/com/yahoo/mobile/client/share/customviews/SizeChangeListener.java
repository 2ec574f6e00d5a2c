/*
 * Callback that receives a view's new width and height along with the previous ones.
 */
package com.yahoo.mobile.client.share.customviews;

/**
 * Told when a view's size changes.
 */
public interface SizeChangeListener {
    void onSizeChanged(int w, int h, int oldw, int oldh);
}
