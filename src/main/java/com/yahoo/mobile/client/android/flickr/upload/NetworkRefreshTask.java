/*
 * Calls the owner's pruneAndScheduleUploads through the receiver that created it.
 * NetworkStateReceiver posts it to the work handler once a connection is up.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class NetworkRefreshTask implements Runnable {
    private NetworkStateReceiver receiver;

    NetworkRefreshTask(NetworkStateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        receiver.owner.pruneAndScheduleUploads();
    }
}
