package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/** Internal network listener. */
final class ArrayResultCacheNetworkListener implements NetworkListener {
    /**
     * Creates an instance of a network change listener.
     * 
     * @param owner Cache result bound object class.
     * @param network Network change monitor.
     */
    ArrayResultCacheNetworkListener(ArrayResultCache owner, NetworkMonitor network) {}

    /** {@inheritDoc} */
    @Override
    public final void onNetworkChanged(NetworkInfo networkInfo) {

    }
}
