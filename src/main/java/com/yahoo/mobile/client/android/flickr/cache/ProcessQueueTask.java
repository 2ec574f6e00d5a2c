/*
 * Posted by completeRequest after the head profile change is dropped, so processQueue can send the
 * next queued change.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ProcessQueueTask implements Runnable {
    private ProfileSyncManager manager;

    ProcessQueueTask(final ProfileSyncManager profileSyncManager) {
        this.manager = profileSyncManager;
    }

    @Override
    public final void run() {
        this.manager.processQueue();
    }
}
