/*
 * Stores the first visible row index of every scroll event in the activity's scrollOffset, and
 * ignores scroll state changes.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.widget.AbsListView;

/**
 * Keeps the group list's scroll position.
 */
final class GroupsScrollListener implements AbsListView.OnScrollListener {
    private final SelectGroupsActivity activity;

    GroupsScrollListener(SelectGroupsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A row index, not a pixel offset.
        activity.scrollOffset = firstVisibleItem;
    }
}
