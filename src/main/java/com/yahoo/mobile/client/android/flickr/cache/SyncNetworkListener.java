/*
 * Network listener registered by the syncer. Its constructor keeps none of its arguments, and
 * onNetworkChanged does nothing, so network changes do not restart the queue.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;

final class SyncNetworkListener implements NetworkListener {
    SyncNetworkListener(AlbumSyncer owner, NetworkMonitor monitor, UploadListenerAdapter listener) {
    }

    @Override
    public final void onNetworkChanged(NetworkInfo networkInfo) {
    }
}
