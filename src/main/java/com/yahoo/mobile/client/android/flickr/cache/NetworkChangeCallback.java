/*
 * Network listener that GroupMembershipManager registers on its NetworkMonitor at construction; it
 * receives the new NetworkInfo.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class NetworkChangeCallback implements NetworkListener {

    NetworkChangeCallback(GroupMembershipManager groupMembershipManager, NetworkMonitor netEventBus) {
        super();
    }


    @Override
    public final void onNetworkChanged(NetworkInfo networkInfo) {
    }
}
