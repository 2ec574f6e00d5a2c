/*
 * Network-change listener registered with the NetworkMonitor by PhotoSafetyManager's constructor.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class PhotoSafetyNetworkListener implements NetworkListener {
    PhotoSafetyNetworkListener(PhotoSafetyManager manager) {
    }

    @Override
    public void onNetworkChanged(NetworkInfo newInfo) {
    }
}
