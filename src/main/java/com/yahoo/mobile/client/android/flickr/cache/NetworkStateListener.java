/*
 * Watches network changes for a RequestQueue and, each time a connected network is reported, posts
 * a PendingRequestSweeper for that queue to the queue's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class NetworkStateListener implements NetworkListener {
    private RequestQueue owner;

    NetworkStateListener(final RequestQueue owner) {
        this.owner = owner;
    }

    @Override
    public final void onNetworkChanged(final NetworkInfo networkInfo) {
        if (networkInfo != null && networkInfo.isConnected()) {
            owner.handler.post(new PendingRequestSweeper(owner));
        }
    }
}
