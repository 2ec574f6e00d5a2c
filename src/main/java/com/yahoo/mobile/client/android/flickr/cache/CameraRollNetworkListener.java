/*
 * A NetworkListener whose constructor keeps no reference to the cache it is given and whose
 * callback has an empty body.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Registered for network changes but takes no action on them.
 */
final class CameraRollNetworkListener implements NetworkListener {
    CameraRollNetworkListener(CameraRollCache cache) {
    }

    @Override
    public final void onNetworkChanged(NetworkInfo state) {
    }
}
