/*
 * Network-change listener registered with the NetworkMonitor by PhotoPrivacyManager's constructor.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class PhotoPrivacyNetworkListener implements NetworkListener {
    PhotoPrivacyNetworkListener(PhotoPrivacyManager manager) {
    }

    @Override
    public void onNetworkChanged(NetworkInfo newInfo) {
    }
}
