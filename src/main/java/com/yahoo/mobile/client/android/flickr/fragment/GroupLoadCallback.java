/*
 * Stores a freshly loaded group on the group fragment and refreshes it: the empty state is updated
 * from the group before the views are redrawn.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;

/**
 * Handles the result of loading the group info.
 */
final class GroupLoadCallback implements ResultListener {

    private GroupMainFragment fragment;

    GroupLoadCallback(GroupMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Object source, int resultCode) {
        FlickrGroup group = (FlickrGroup) source;
        // Any nonzero code is a failure and leaves the fragment's current group unchanged.
        if (resultCode != 0) {
            new StringBuilder("load group info failed:").append(resultCode);
            return;
        }

        if (group == null || fragment.getActivity() == null) {
            return;
        }

        fragment.group = group;
        fragment.updateEmptyState(group);

        fragment.refreshViews();
    }
}
