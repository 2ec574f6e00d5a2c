package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * This network listener is registered for network status change
 * notifications and ignores them.
 */
final class IgnoreNetworkListener implements NetworkListener {
    /**
     * Sole constructor.
     *
     * @param parent the owning cache
     */
    IgnoreNetworkListener(PhotoSetCache parent) {};
    
    /**
     * Invoked when network connectivity changes;
     * no action is taken.
     *
     * @param info the new network state
     */
    @Override
    public final void onNetworkChanged(NetworkInfo info) {}
}
