package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Supplies visible positions to a PagingAdapter and is notified when scrolling stops.
 * 
 */
public interface PagingCallback {
    /**
     * Called whenever scrolling becomes idle.
     */
    public void loadNextPage();

    public int getFirstVisiblePosition();

    public int getVisibleItemCount();
}
