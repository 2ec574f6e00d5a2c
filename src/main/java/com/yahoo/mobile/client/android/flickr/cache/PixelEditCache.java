/*
 * Fetches pixel-edit info per photo id and shares one request among all listeners for the same id.
 * addListener enqueues a request only for the first listener of an id. PixelEditCallback later
 * removes the id's set from listenersByPhotoId and posts the result to each listener on handler.
 * Nothing is cached, so each new round of listeners triggers a new fetch.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPixelEditInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PixelEditCache {
    private final RequestQueue<PixelEditRequest, FlickrPixelEditInfo> loader;

    final Handler handler;
    /**
     * Photo id to the listeners awaiting that photo's result; the presence of a key marks a
     * request in flight.
     */
    final Map<String, Set<PixelEditListener>> listenersByPhotoId;

    public PixelEditCache(ConnectivityManager connectivityManager, Handler uiThreadHandler,
            Flickr flickr, NetworkMonitor networkMonitor) {
        loader = new RequestQueue<PixelEditRequest, FlickrPixelEditInfo>(connectivityManager, 
                uiThreadHandler, flickr, networkMonitor);
        listenersByPhotoId = new HashMap<String, Set<PixelEditListener>>();
        this.handler = uiThreadHandler;
    }

    public final void addListener(String id, PixelEditListener listener) {
        // A null id is ignored and no request is made.
        if (id == null) {
            return;
        }

        Set<PixelEditListener> listeners;
        listeners = listenersByPhotoId.get(id);
        if (listeners != null) { 
            listeners.add(listener);
        } else {
            listeners = new HashSet<PixelEditListener>();
            listeners.add(listener);
            listenersByPhotoId.put(id, listeners);
            // Enqueued only when the id had no listeners, so repeat calls for one id do not issue
            // extra requests.
            loader.enqueue(new PixelEditRequest(id), new PixelEditCallback(this, id));
        }
    }

    public final void removeListener(String id, PixelEditListener listener) {
        if (id == null || listener == null) {
            return;
        }

        Set<PixelEditListener> listeners;
        listeners = listenersByPhotoId.get(id);
        if (listeners == null) {
            return;
        }

        listeners.remove(listener);
        // Removing the last listener drops the id, so PixelEditCallback finds nothing to notify,
        // and a later addListener enqueues a fresh request.
        if (listeners.isEmpty()) {
            listenersByPhotoId.remove(id);
        }
    }
}
