package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

/* package */ class GroupFetchDelivery implements Runnable {
    /**
     * Despite its name, the position field holds the status; the real position is read from the
     * owner.
     */
    GroupFetchDelivery(GroupsFetchCallback pLoader, BatchListener callback,
                       FlickrGroup[] groups, int status) {
        this.owner = pLoader;
        this.callback = callback;
        this.groups = groups;
        this.position = status;
    }

    @Override
    public void run() {
        callback.onPageLoaded(owner.position, null, groups, position);
    }

    private GroupsFetchCallback owner;
    private BatchListener callback;
    private FlickrGroup[] groups;
    private int position;
}
