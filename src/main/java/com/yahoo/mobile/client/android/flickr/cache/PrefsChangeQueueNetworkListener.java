/*
 * Registered by PrefsChangeQueue's constructor; it keeps neither argument, so it holds no
 * reference to the queue or the monitor.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Network listener whose callback does nothing.
 */
final class PrefsChangeQueueNetworkListener implements NetworkListener {
    PrefsChangeQueueNetworkListener(PrefsChangeQueue queue, NetworkMonitor monitor) {
    }

    public final void onNetworkChanged(NetworkInfo info) {
    }
}
