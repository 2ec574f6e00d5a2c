/*
 * Created and registered by the delete manager, which it does not keep; its callback body is
 * empty.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Network listener that currently ignores every change.
 */
final class PhotoDeleteNetworkListener implements NetworkListener {
    PhotoDeleteNetworkListener(PhotoDeleteManager photoDeleteManager) {
    }

    @Override
    public final void onNetworkChanged(NetworkInfo info) {
    }
}
