/*
 * Handles the result of one group fetch. It removes the id from the owner's pendingRequests,
 * caches the group only when errorNumber is 0, and posts a GroupDelivery to each waiting listener
 * on the owner's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import java.util.Date;

final class GroupCallback implements ResultCallback {
    private GroupCache owner;
    private String groupId;
    private GroupWaiters waiters;

    GroupCallback(GroupCache groupCache, String id, GroupWaiters waiters) {
        this.owner = groupCache;
        this.groupId = id;
        this.waiters = waiters;
    }

    @Override
    public final void onResult(Object o, FlickrCursor cursor, Date cachedAt, int errorNumber) {
        FlickrGroup group = (FlickrGroup) o;
        // Clearing the pending entry first means a getOrLoad arriving after this starts a new
        // fetch or reads the cache rather than joining this set.
        owner.pendingRequests.remove(groupId);
        if (errorNumber == 0) {
            // A failed fetch leaves the cache as it was; listeners still get the group argument as
            // received, together with the error number.
            owner.cacheGroup(group, cachedAt);
        }
        for (ResultListener<FlickrGroup> l : waiters.listeners) {
            owner.handler.post(new GroupDelivery(this, l, group, errorNumber));
        }
    }
}
