/*
 * Contract the drawer uses to ask whether its content can still scroll up, and to hand touches to
 * it.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.MotionEvent;

/**
 * The content below the header of a {@link FlickrSlidingDrawer}: whether it can still scroll up,
 * and the touches the drawer passes on to it while it does not move itself.
 */
public interface SlidingDrawerContent {
    boolean canScrollUp();

    void dispatchTouch(MotionEvent event);
}
