/*
 * A no-op network listener: the constructor discards its ShareableServicesCache, and
 * onNetworkChanged has an empty body.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Registered by ShareableServicesCache and ignores every network change.
 */
final class ShareableServicesNetworkListener implements NetworkListener {
    ShareableServicesNetworkListener(ShareableServicesCache parent) {
    }
    
    @Override
    public final void onNetworkChanged(NetworkInfo info) {
    }
    
}
