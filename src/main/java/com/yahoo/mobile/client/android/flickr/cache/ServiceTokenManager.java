/*
 * Sends service tokens to Flickr through a RequestQueue and merges duplicate requests. A caller
 * asking for a token that is already in flight joins that request's ServiceTokenListenerSet, and
 * nothing new is sent. pendingRequests is the state shared by request, removeListener and the
 * ServiceTokenCallback. That callback receives the key and the set and is what finishes the entry.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Pair;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashMap;
import java.util.Map;

public final class ServiceTokenManager {
    final android.os.Handler     handler;
    /**
     * Keyed by (128, token); the service number in the key is always 128.
     */
    final Map<Pair<Integer, String>, ServiceTokenListenerSet> pendingRequests;
    /**
     * Built from the same connectivity manager, handler, API and monitor as this class, and used
     * only by request.
     */
    private final RequestQueue<SetServiceTokenRequest, Void> requestDispatcher;
    private final NetworkMonitor      networkMonitor;

    public ServiceTokenManager(ConnectivityManager connectivityManager, Handler handler, Flickr flickrApi,
                                   NetworkMonitor networkMonitor) {
        this.handler = handler;
        this.pendingRequests = new HashMap<Pair<Integer, String>,ServiceTokenListenerSet>();
        this.requestDispatcher = new RequestQueue<SetServiceTokenRequest, Void>(connectivityManager, handler, flickrApi, networkMonitor);
        this.networkMonitor = networkMonitor;
        // This listener keeps no reference and ignores network changes.
        this.networkMonitor.addListener(new ServiceTokenNetworkListener(this));

    }

    // the service argument is ignored; the token is always sent for service 128
    public FlagListener request(int service, String token, FlagListener listener) {
        // Example: request(5, "t", a) followed by request(9, "t", b) both use the key (128, "t"),
        // so b joins a's pending set and only one request is sent.
        Pair<Integer, String> bundle = new Pair<Integer, String>(128, token);
        // Same token already in flight: the listener joins it and nothing new is sent.
        ServiceTokenListenerSet pendingListeners = pendingRequests.get(bundle);
        if (pendingListeners != null) {
            pendingListeners.listeners.add(listener);
            return listener;
        }
        pendingListeners = new ServiceTokenListenerSet();
        // Registered before enqueueing so the callback can always remove it.
        pendingRequests.put(bundle, pendingListeners);
        pendingListeners.listeners.add(listener);
        requestDispatcher.enqueue(new SetServiceTokenRequest(this, 128, token), new ServiceTokenCallback(this, bundle, pendingListeners));
        return listener;
    }

    public boolean removeListener(int service, String token, FlagListener listener) {
        // Uses 128 as request does; whatever service is passed, the key matches request's key.
        Pair<Integer, String> bundle = new Pair<Integer, String>(128, token);
        ServiceTokenListenerSet pendingListeners = pendingRequests.get(bundle);
        if (pendingListeners == null) {
            // False here means no request for this token is in flight.
            return false;
        }
        // The request is not cancelled when its last listener leaves.
        return pendingListeners.listeners.remove(listener);
    }
}
