/*
 * Posted by SyncQueue.enqueue once for each registered listener, carrying the newly queued
 * GroupTopicData.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class NotifyOpListener implements Runnable {
    private SyncListener listener;
    private GroupTopicData operation;

    NotifyOpListener(SyncQueue owner, SyncListener listener, GroupTopicData operation)
    {
        this.listener = listener;
        this.operation = operation;
    }

    @Override
    public final void run() {

    }
}
