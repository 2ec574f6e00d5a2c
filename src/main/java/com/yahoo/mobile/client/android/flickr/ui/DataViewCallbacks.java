package com.yahoo.mobile.client.android.flickr.ui;

/**
 * What the screen holding a data list view tells it: the screen came back or left, or the
 * user pulled the list to refresh it.
 */
public interface DataViewCallbacks {
    void resume();

    void stop();

    void onRefresh(boolean showProgress);
}
