/*
 * A network listener that ignores every connectivity change; its constructor argument is not kept.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class NetworkIgnoreListener implements NetworkListener {
    NetworkIgnoreListener(AlbumGuestPassCache profileCache2) { }

    @Override
    public final void onNetworkChanged(NetworkInfo info) { }
}
