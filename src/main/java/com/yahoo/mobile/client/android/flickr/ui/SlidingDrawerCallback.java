/*
 * Contract between the sliding drawer and its host screen: a back-navigation check and a route for
 * touches.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.MotionEvent;

/**
 * The screen holding a {@link FlickrSlidingDrawer}: whether the drawer may move back down, and
 * the touches passed on to the content.
 */
public interface SlidingDrawerCallback {
    boolean canNavigateBack();

    void forwardTouchEvent(MotionEvent ev);
}
