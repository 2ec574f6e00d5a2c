/*
 * Network listener for a PhotoMetaManager that keeps no reference and does nothing when the
 * network changes.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class NetworkChangeListener implements NetworkListener {

    NetworkChangeListener(PhotoMetaManager cache) {
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
    }
}
