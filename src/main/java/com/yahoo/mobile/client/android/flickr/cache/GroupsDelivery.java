/*
 * Runnable that PhotoContextCache.requestGroups posts on a cache hit. It passes the cached groups
 * with status 0, the status the response handlers treat as success.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

/* package */ class GroupsDelivery implements Runnable {
    GroupsDelivery(PhotoContextCache photoContextCache, GroupsCallback callback, FlickrGroup[] groups) {
        this.callback = callback;
        this.groups = groups;
    }

    @Override
    public void run() {
        callback.onGroupsLoaded(groups, 0);
    }

    private GroupsCallback callback;
    private FlickrGroup[] groups;
}
