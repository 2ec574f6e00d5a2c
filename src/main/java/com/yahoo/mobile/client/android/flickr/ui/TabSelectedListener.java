package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Interface definition for a callback to be invoked when a tab is selected.
 */
public interface TabSelectedListener {
    /**
     * Notification that a tab has been selected.
     * 
     * @param position Index (starting from {@code 0}) of the tab that was selected.
     */
    void onTabSelected(int position);
}
