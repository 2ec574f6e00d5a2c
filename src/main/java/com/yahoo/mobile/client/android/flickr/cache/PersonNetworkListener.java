package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * This listener receives network changes and does nothing with them.
 */
final class PersonNetworkListener implements NetworkListener {
    PersonNetworkListener(PersonLookupCache personLookupCache) {
    }

    @Override
    public final void onNetworkChanged(NetworkInfo networkInfo) {
        // Network changes are ignored.
    }
}
