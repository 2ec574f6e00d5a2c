/*
 * After the group loads, shows the create-topic header only to members and picks the empty state
 * by membership. A load error or a null group leaves both as they were.
 */
package com.yahoo.mobile.client.android.flickr.fragment.group;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

final class TopicsGroupCallback
        implements ResultListener {

    private GroupTopicsFragment fragment;

    TopicsGroupCallback(GroupTopicsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object data, int errorCode) {
        FlickrGroup group = (FlickrGroup) data;
        if (errorCode == 0 && group != null) {
            fragment.adapter.setShowCreateHeader(group.isMember());
            fragment.showEmptyState(group.isMember());
        }
    }
}
