package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Network listener attached to the photo cache; it reacts to no change.
 */
final class NetworkChangeListener10 implements NetworkListener {

    NetworkChangeListener10(PhotoCache2 cache) {}

    @Override
    public final void onNetworkChanged(NetworkInfo info) {
    }

}
