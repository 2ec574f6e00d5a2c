package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Network listener whose callback does nothing.
 */
final class PhotoActionQueueNetworkListener implements NetworkListener {
    PhotoActionQueueNetworkListener(PrefsChangeQueue queue, NetworkMonitor monitor) {
    }

    public final void onNetworkChanged(NetworkInfo info) {
    }
}
