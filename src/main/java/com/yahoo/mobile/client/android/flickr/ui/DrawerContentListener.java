/*
 * Contract the sliding drawer uses to ask its content whether it may move, and to pass the content
 * touches and offsets.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.MotionEvent;

/**
 * The content of a {@link FlickrSlidingDrawer}: whether it is at its top (so the drawer may
 * move), the touches passed on to it, and how far the drawer moved.
 */
public interface DrawerContentListener {
    boolean canPullToRefresh();

    void forwardTouchEvent(MotionEvent ev);

    void onDrawerScrolled(int offset, boolean windowWasResized);
}
