/*
 * Network listener that ContactManager registers with its NetworkMonitor; both its constructor and
 * onNetworkChanged take no action.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class NetworkChangeHandler implements NetworkListener {
    NetworkChangeHandler(ContactManager contactManager, NetworkMonitor networkMonitor) {
    }

    @Override
    public final void onNetworkChanged(NetworkInfo networkInfo) {
    }
}
