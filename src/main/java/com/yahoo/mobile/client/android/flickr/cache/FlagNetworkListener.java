/*
 * Network listener registered by PhotoFlagManager; its constructor and its change handler both do
 * nothing.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class FlagNetworkListener implements NetworkListener {
    FlagNetworkListener(PhotoFlagManager photoFlagManager) {
    }

    @Override
    public final void onNetworkChanged(NetworkInfo info) {
    }
}
