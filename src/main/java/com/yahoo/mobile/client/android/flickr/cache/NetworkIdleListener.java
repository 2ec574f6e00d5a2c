/*
 * Network listener that TagLookup registers with its network monitor; both its constructor and its
 * change callback have empty bodies.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/** Listener that receives network (dis)connectivity events */
final class NetworkIdleListener implements NetworkListener {
    NetworkIdleListener(TagLookup outer) {
    }

    @Override
    public final void onNetworkChanged(NetworkInfo network) {
    }
}
