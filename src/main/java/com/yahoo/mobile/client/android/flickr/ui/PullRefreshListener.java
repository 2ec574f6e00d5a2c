package com.yahoo.mobile.client.android.flickr.ui;

/**
 * A screen whose photo list sits in a {@link FlickrSlidingDrawer}: whether the list is at its
 * top, and the drawer's state as it moves (1 open, 0 closed). The touches the drawer does not
 * use go to the photos.
 */
public interface PullRefreshListener extends TouchListener {
    boolean isPhotoListAtTop();

    void onDrawerStateChanged(int state, boolean isScrolling);
}
