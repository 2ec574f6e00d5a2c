/*
 * Declares a single callback, onRefresh, which takes no arguments and returns nothing.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

public interface ProfileHeaderRefreshCallback {
    void onRefresh();
}
