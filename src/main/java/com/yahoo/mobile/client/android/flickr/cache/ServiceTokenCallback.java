/*
 * Completes a service token request for ServiceTokenManager. It removes the pair's pending entry
 * and posts a ServiceTokenNotifier carrying the status to the handler for each waiting listener.
 * Nothing is stored, and the result object is ignored.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.util.Pair;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

/**
 * Finishes a service token request and notifies the waiting listeners.
 */
final class ServiceTokenCallback implements ResultCallback {
    private ServiceTokenManager cache;
    private Pair pair;
    private ServiceTokenListenerSet listenerSet;

    ServiceTokenCallback(ServiceTokenManager cache, Pair pair, ServiceTokenListenerSet listenerSet) {
        this.cache = cache;
        this.pair = pair;
        this.listenerSet = listenerSet;
    }

    @Override
    public void onResult(Object object, FlickrCursor pagination, Date callbackDate, int status) {
        // Removal comes before notifying, so a later call for the same pair starts a fresh
        // request.
        cache.pendingRequests.remove(this.pair);
        for (FlagListener listener : listenerSet.listeners) {
            cache.handler.post(new ServiceTokenNotifier(this, listener, status));
        }
    }
}
