/*
 * Reports a cached group to one listener with error 0; run reads entry.group when it runs, so a
 * newer group stored before that is the one delivered.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class GroupCacheHitDelivery implements Runnable {
    private ResultListener callback;
    private GroupCacheEntry entry;

    GroupCacheHitDelivery(GroupCache groupCache, ResultListener listener, GroupCacheEntry entry) {
        this.callback = listener;
        this.entry = entry;
    }

    @Override
    public final void run() {
        callback.onResult(entry.group, 0);
    }
}
