/*
 * Refreshes the group fragment's empty state when a group update result arrives, skipping it once
 * the fragment has no activity or is detached.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;

final class GroupUpdateCallback implements ResultListener {

    private GroupMainFragment fragment;

    GroupUpdateCallback(GroupMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Object source, int resultCode) {
        // The group is passed on whatever the result code, even when null.
        FlickrGroup group = (FlickrGroup) source;

        if (fragment.getActivity() == null || fragment.isDetached()) {
            return;
        }

        fragment.updateEmptyState(group);
    }
}
