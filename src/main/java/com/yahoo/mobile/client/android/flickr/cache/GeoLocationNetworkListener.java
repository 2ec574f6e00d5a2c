/*
 * GeoLocationCache registers this network listener; onNetworkChanged has an empty body, so
 * connectivity changes do not affect lookups.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class GeoLocationNetworkListener implements NetworkListener {
    GeoLocationNetworkListener(GeoLocationCache geoLocationCache) {
    }

    @Override
    public final void onNetworkChanged(NetworkInfo networkInfo) {
    }
}
