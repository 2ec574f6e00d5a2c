/*
 * Posted by enqueueProfile so the new change reaches processQueue on the handler; it sends nothing
 * while another request is in flight.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ProfileChangedTask implements Runnable {
    private ProfileSyncManager manager;

    ProfileChangedTask(final ProfileSyncManager profileSyncManager) {
        this.manager = profileSyncManager;
    }

    @Override
    public final void run() {
        this.manager.processQueue();
    }
}
