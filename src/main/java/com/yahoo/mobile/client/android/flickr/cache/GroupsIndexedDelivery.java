package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

/* package */ class GroupsIndexedDelivery implements Runnable {
    /**
     * The status argument holds the network status passed by the response handlers.
     */
    GroupsIndexedDelivery(PhotoContextCache photoContextCache, GroupsCallback callback,
            FlickrGroup[] groups, int status) {
        this.callback = callback;
        this.groups = groups;
        this.status = status;
    }

    @Override
    public void run() {
        // Groups may be null when the response had no context.
        callback.onGroupsLoaded(groups, status);
    }

    private GroupsCallback callback;
    private FlickrGroup[] groups;
    private int status;
}
