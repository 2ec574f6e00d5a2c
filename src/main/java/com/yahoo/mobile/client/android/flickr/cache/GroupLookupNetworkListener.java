/*
 * Listener that GroupLookupCache registers with its network monitor; the constructor keeps no
 * reference to the cache.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Registered with the network monitor but ignores changes.
 */
final class GroupLookupNetworkListener implements NetworkListener {
    GroupLookupNetworkListener(GroupLookupCache groupLookupCache) {
    }

    @Override
    public final void onNetworkChanged(NetworkInfo networkInfo) {
    }
}
