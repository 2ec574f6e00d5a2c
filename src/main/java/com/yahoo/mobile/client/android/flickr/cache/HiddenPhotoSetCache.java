/*
 * Coalesces loads of a user's hidden photo set so that only one request per user id is in flight
 * at a time. register either adds the listener to the pending holder for that user, or creates the
 * holder, records it in pendingRequests and queues a CreateHiddenSetRequest. That request's
 * callback later clears the entry and notifies the listeners on the handler. The result is not
 * stored, and unregister can only detach a listener while its request is still pending.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrHiddenPhotoSet;

import java.util.HashMap;
import java.util.Map;

public final class HiddenPhotoSetCache {
    final Handler handler;
    /**
     * Keyed by user id. An entry lives from the first register until the callback removes it, so
     * registrations in that window share one request.
     */
    final Map<String, HiddenSetListenerHolder> pendingRequests;
    private final NetworkMonitor networkMonitor;
    private final RequestQueue<CreateHiddenSetRequest, FlickrHiddenPhotoSet> loader;
    
    public HiddenPhotoSetCache(ConnectivityManager cm, Handler handler, Flickr flickr, NetworkMonitor networkMonitor) {
        this.handler = handler;
        pendingRequests = new HashMap<String, HiddenSetListenerHolder>();
        this.networkMonitor = networkMonitor;
        loader = new RequestQueue<CreateHiddenSetRequest, FlickrHiddenPhotoSet>(cm, handler, flickr, networkMonitor);
        this.networkMonitor.addListener(new HiddenPhotoSetNetworkChangeListener(this));
    }
    
    
    public final HiddenSetListener register(String userId, HiddenSetListener listener) {
        HiddenSetListenerHolder request = pendingRequests.get(userId);
        if (request != null) {
            // add to listeners
            request.listeners.add(listener);
        } else {
            // create a new request
            request = new HiddenSetListenerHolder(this, (byte) 0);
            pendingRequests.put(userId, request);
            request.listeners.add(listener);
            loader.enqueue(new CreateHiddenSetRequest(this, userId),
                           new HiddenPhotoSetCursorCallback(this, userId, request));
        }
        
        // Returns the same listener object it was given.
        return listener;
    }
    
    
    public final boolean unregister(String userId, HiddenSetListener listener) {
        HiddenSetListenerHolder request = pendingRequests.get(userId);
        if (request == null) {
            // False when nothing is pending for the user, for instance after the result has
            // already been delivered.
            return false;
        }
        return request.listeners.remove(listener);
    }
}
