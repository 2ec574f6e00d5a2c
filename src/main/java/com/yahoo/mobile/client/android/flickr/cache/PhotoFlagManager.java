/*
 * Starts photo flag requests and merges repeat requests for the same photo while one is pending.
 * subscribe either adds the listener to the existing holder, or creates a holder, records it under
 * the photo id and enqueues one FlagPhotoRequest. FlagCallback then removes the entry and posts
 * the status to each listener through the shared handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashMap;
import java.util.Map;

public final class PhotoFlagManager {
    final Handler handler;
    final Map<String, FlagListenerHolder> pending;
    private final NetworkMonitor network;
    private final RequestQueue<FlagPhotoRequest, Void> requests;

    public PhotoFlagManager(ConnectivityManager connectivityManager, Handler handler, Flickr connection, NetworkMonitor networkStatus) {
        this.handler = handler;
        this.pending = new HashMap();
        this.network = networkStatus;
        this.requests = new RequestQueue(connectivityManager, handler, connection, networkStatus);
        this.network.addListener(new FlagNetworkListener(this));
    }

    /**
     * Returns the listener; a null listener is stored too, unlike the null check in
     * PhotoDeleteManager.
     */
    public final FlagListener subscribe(String photoId, FlagListener listener) {
        FlagListenerHolder pendingFlag = this.pending.get(photoId);
        if (pendingFlag != null) {
            pendingFlag.listeners.add(listener);
        } else {
            pendingFlag = new FlagListenerHolder(this, (byte) 0);
            this.pending.put(photoId, pendingFlag);
            pendingFlag.listeners.add(listener);
            // The holder is put in the map before enqueueing, so a second subscribe made in the
            // meantime joins it instead of sending another flag.
            this.requests.enqueue(new FlagPhotoRequest(this, photoId), new FlagCallback(this, photoId, pendingFlag));
        }
        return listener;
    }

    public final boolean unsubscribe(String photoId, FlagListener listener) {
        FlagListenerHolder pendingFlag = this.pending.get(photoId);
        // Removing the last listener does not cancel the request; the flag still runs, and the
        // entry is cleared when it completes.
        return pendingFlag == null ? false : pendingFlag.listeners.remove(listener);
    }
}
