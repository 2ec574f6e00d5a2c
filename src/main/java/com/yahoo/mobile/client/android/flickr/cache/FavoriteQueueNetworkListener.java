/*
 * Network listener registered by FavoriteQueue. Its constructor keeps neither argument, so network
 * changes never reach the queue.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Receives network changes; both methods do nothing.
 */
final class FavoriteQueueNetworkListener implements NetworkListener {
    FavoriteQueueNetworkListener(FavoriteQueue manager, NetworkMonitor networkMonitor) {
    }

    @Override
    public final void onNetworkChanged(NetworkInfo networkInfo) {
    }
}
