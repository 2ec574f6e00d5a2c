/*
 * Lifecycle contract that a host screen drives on its data list views, following the screen's own
 * resume and stop.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * What the screen holding a data list view tells it: the screen came back or left, the user
 * pulled the list to refresh it, or the list is to be emptied or show that it loads.
 */
public interface DataViewCallbacks {
    void resume();

    void stop();

    void onRefresh(boolean showProgress);

    /** Drops what the list shows; it loads anew when it is next shown. */
    void clear();

    /** Shows or hides the list's loading progress. */
    void setLoading(boolean loading);
}
