/*
 * Network-change listener that ItemSyncManager registers with its NetworkMonitor; it stores
 * neither constructor argument and holds no state.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class ItemNetworkListener implements NetworkListener {
    ItemNetworkListener(final ItemSyncManager itemSyncManager,
                        final NetworkMonitor networkMonitor) {

    }

    // network changes are ignored
    @Override
    public final void onNetworkChanged(final NetworkInfo networkInfo) {
    }
}
