/*
 * First task posted by the ProfileSyncManager constructor; while the state is IDLE, processQueue
 * starts loading the persisted queue instead of sending anything.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class InitialProcessTask
        implements Runnable {
    private ProfileSyncManager manager;

    InitialProcessTask(final ProfileSyncManager profileSyncManager) {
        this.manager = profileSyncManager;
    }

    @Override
    public final void run() {
        this.manager.processQueue();
    }
}
