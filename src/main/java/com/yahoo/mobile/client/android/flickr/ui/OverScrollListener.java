package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Told when a list is scrolled past its top or bottom.
 */
public interface OverScrollListener {
    void onOverScroll(int scrollY, boolean isTouchEvent);
}
