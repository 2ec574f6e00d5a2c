/*
 * Listener that PhotoContextCache registers; its constructor and onNetworkChanged both have empty
 * bodies.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/* package */ class PhotoContextNetworkListener implements NetworkListener {
    PhotoContextNetworkListener(PhotoContextCache photoContextCache) {
    }

    @Override
    public final void onNetworkChanged(NetworkInfo networkInfo) {
    }
}
