package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Registered by ShareableServicesCache and ignores every network change.
 */
final class NetworkChangeListener11 implements NetworkListener {
    NetworkChangeListener11(ShareableServicesCache parent) {
    }
    
    @Override
    public final void onNetworkChanged(NetworkInfo info) {
    }
    
}
