/*
 * Receives network changes for a ServiceUrlCache and ignores them; neither the owner nor the info
 * is kept.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class CacheNetworkListener implements NetworkListener {
    CacheNetworkListener(final ServiceUrlCache owner) {
    }

    @Override
    public final void onNetworkChanged(NetworkInfo info) {
    }
}
