/*
 * Stores a new wifi-lock preference on the owner and only then calls updateWifiLock, so the update
 * runs with the new value already in place.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class FlagUpdateTask implements Runnable {
    private UploadServiceImpl owner;
    private boolean value;

    FlagUpdateTask(UploadServiceImpl owner, boolean value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        owner.useWifiLock = value;
        owner.updateWifiLock();
    }
}
