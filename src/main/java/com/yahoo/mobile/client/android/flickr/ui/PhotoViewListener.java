package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Listener for this photo view
 * 
 */
public interface PhotoViewListener {
    /**
     * Forwarded unchanged to the pager adapter's listener by PhotoPagerListener.
     */
    void onPageAction();

    /**
     * @param loading true if loading, false otherwise
     */
    void onPageLoading(boolean loading);
}
