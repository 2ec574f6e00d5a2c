/*
 * The network listener that PhotoCache registers with its monitor; it ignores every change.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class NoOpNetworkListener implements NetworkListener {
    NoOpNetworkListener(PhotoCache cache) {
    }

    @Override
    public void onNetworkChanged(NetworkInfo info) {
    }
}
