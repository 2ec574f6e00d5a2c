/*
 * Network listener for a ServiceTokenManager that keeps no reference and takes no action when the
 * network changes.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class ServiceTokenNetworkListener implements NetworkListener {

    ServiceTokenNetworkListener(ServiceTokenManager cache) {
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
    }
}
