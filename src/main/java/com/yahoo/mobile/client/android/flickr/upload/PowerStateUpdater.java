/*
 * Runs on the work handler: it stores the plugged state on the owner and then calls updateWifiLock
 * with that state already set.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class PowerStateUpdater implements Runnable {
    private PowerStateReceiver receiver;
    private boolean plugged;

    PowerStateUpdater(PowerStateReceiver receiver, boolean plugged) {
        this.receiver = receiver;
        this.plugged = plugged;
    }

    @Override
    public final void run() {
        receiver.owner.plugged = plugged;
        receiver.owner.updateWifiLock();
    }
}
