/*
 * Network listener given a SharePostQueue, the monitor and the queue's upload listener; it stores
 * none of them and does nothing when the network changes.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;

/**
 * Registered by SharePostQueue, but both members have empty bodies, so network changes do not affect
 * the queue.
 */
final class SharePostQueueNetworkListener implements NetworkListener {
    SharePostQueueNetworkListener(SharePostQueue sharePostQueue, NetworkMonitor networkMonitor, UploadListenerAdapter uploadListener) { }

    @Override
    public final void onNetworkChanged(NetworkInfo info) { }
}
