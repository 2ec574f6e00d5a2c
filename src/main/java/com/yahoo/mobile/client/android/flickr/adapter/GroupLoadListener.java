/*
 * Receives the result of an asynchronous group lookup and hands it to a GroupPhotoGridAdapter,
 * which then redraws its cells.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

final class GroupLoadListener implements ResultListener {
    private GroupPhotoGridAdapter owner;

    GroupLoadListener(GroupPhotoGridAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Object result, int action) {
        FlickrGroup group = (FlickrGroup) result;

        // A null result leaves the adapter's earlier group, if any, untouched.
        if (group != null) {
            owner.group = group;
            owner.notifyDataSetChanged();
        }
    }
}
