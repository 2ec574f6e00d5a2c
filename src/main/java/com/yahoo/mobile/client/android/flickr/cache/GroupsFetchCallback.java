package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

/**
 * Wraps the callback to be listened to locally and passed along to any
 * other entities also wanting notification.
 */
/* package */ class GroupsFetchCallback implements GroupsCallback {
    GroupsFetchCallback(PhotoGroupLoader groupLoader, String photoId,
                        PendingGroupRequest pendingRequest, int page) {
        owner = groupLoader;
        key = photoId;
        pending = pendingRequest;
        this.page = page;
    }

    /**
     * The second argument is the status from the context cache and is passed on to every listener.
     */
    @Override
    public final void onGroupsLoaded(FlickrGroup[] groups, int status) {
        // Removed before delivery so new callers start a fresh load.
        owner.pendingRequests.remove(key);

        for (BatchListener<FlickrGroup> callback : pending.callbacks) {
            owner.handler.post(new GroupFetchDelivery(this, callback, groups, status));
        }
    }

    /* package */ final int page;

    private PhotoGroupLoader owner;
    private String key;
    private PendingGroupRequest pending;
}
