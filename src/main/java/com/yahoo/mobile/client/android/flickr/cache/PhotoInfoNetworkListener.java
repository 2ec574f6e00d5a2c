/*
 * Network listener registered by the photo cache; it keeps no reference to the cache, and its
 * callback is empty.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Network listener attached to the photo cache; it reacts to no change.
 */
final class PhotoInfoNetworkListener implements NetworkListener {

    PhotoInfoNetworkListener(PhotoInfoCache cache) {}

    @Override
    public final void onNetworkChanged(NetworkInfo info) {
    }

}
