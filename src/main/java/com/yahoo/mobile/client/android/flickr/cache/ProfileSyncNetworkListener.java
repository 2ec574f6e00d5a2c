/*
 * A network listener that does nothing: the constructor drops its profile sync manager and network
 * monitor, and network changes are not acted on.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class ProfileSyncNetworkListener implements NetworkListener {
    /**
     * The constructor arguments are accepted but not kept.
     */
    ProfileSyncNetworkListener(ProfileSyncManager profileSyncManager,
                           final NetworkMonitor networkMonitor) {
    }

    // network changes are ignored
    @Override
    public final void onNetworkChanged(NetworkInfo networkInfo) {
    }
}
