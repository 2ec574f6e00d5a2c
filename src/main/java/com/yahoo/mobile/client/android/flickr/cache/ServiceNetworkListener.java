/*
 * Receives network changes for a ConnectedServicesCache and ignores them; neither the owner nor
 * the info is kept.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class ServiceNetworkListener implements NetworkListener {
    ServiceNetworkListener(final ConnectedServicesCache owner) {
    }

    @Override
    public final void onNetworkChanged(NetworkInfo info) {
    }
}
