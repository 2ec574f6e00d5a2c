/*
 * Runnable posted by GroupLookupCache.load on a cache hit. It reads groupId from the shared entry
 * when it runs, so a store made in between changes what is delivered.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Delivers a cached group id with error number 0 on the handler thread.
 */
final class GroupLookupDelivery implements Runnable {
    private GroupResultListener callback;
    private GroupAliasEntry entry;

    GroupLookupDelivery(GroupLookupCache groupLookupCache, GroupResultListener listener,
            GroupAliasEntry entry) {
        this.callback = listener;
        this.entry = entry;
    }

    @Override
    public final void run() {
        callback.onResult(entry.groupId, 0);
    }
}
