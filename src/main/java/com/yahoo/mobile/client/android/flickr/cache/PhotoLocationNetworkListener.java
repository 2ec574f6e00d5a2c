/*
 * Network-change listener registered with the NetworkMonitor by PhotoLocationManager's
 * constructor.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class PhotoLocationNetworkListener implements NetworkListener {
    PhotoLocationNetworkListener(PhotoLocationManager manager) {
    }

    @Override
    public void onNetworkChanged(NetworkInfo newInfo) {
    }
}
