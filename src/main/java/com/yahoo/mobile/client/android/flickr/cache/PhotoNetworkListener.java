package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Network listener for the tag remover; ignores network changes
 */
final class PhotoNetworkListener implements NetworkListener {
    /**
     * The remover argument is not kept; onNetworkChanged does nothing.
     */
    PhotoNetworkListener(PhotoTagRemover rc) {
    }

    @Override
    public void onNetworkChanged(NetworkInfo info) {

    }
}
