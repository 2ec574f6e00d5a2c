package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Registered for network changes but takes no action on them.
 */
final class NetworkChangeListener3 implements NetworkListener {
    NetworkChangeListener3(CameraRollCache cache) {
    }

    @Override
    public final void onNetworkChanged(NetworkInfo state) {
    }
}
