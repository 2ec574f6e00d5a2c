/*
 * Callback interface with one method, which receives the index of the list's first visible item.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

/**
 * Told after each layout of a {@link FlickrHorizontalListView} which item is first visible.
 */
public interface ScrollListener {
    void onFirstVisibleItem(int firstVisibleItem);
}
