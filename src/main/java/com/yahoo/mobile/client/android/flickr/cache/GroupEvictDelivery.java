/*
 * Tells one StringListener that a group id was evicted from GroupCache, by calling onChanged with
 * that id when run.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class GroupEvictDelivery implements Runnable {
    private StringListener callback;
    private String groupId;

    GroupEvictDelivery(GroupCache groupCache, StringListener listener, String groupId) {
        this.callback = listener;
        this.groupId = groupId;
    }

    @Override
    public final void run() {
        callback.onChanged(groupId);
    }
}
