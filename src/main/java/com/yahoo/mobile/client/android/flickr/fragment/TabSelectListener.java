/*
 * Receives the index of the picked tab: CommentsTabClickListener sends 1 for comments and 0 for
 * faves.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

public interface TabSelectListener {
    void onTabSelected(int paramInt);
}
