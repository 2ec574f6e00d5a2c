/*
 * Merges requests to remove a photo's location. Callers for the same photo id share one
 * RemovePhotoLocationRequest on a RequestQueue, and their FlagListeners collect in a
 * PendingPhotoLocationListeners entry keyed by that id. The PhotoLocationRemovalCallback given to
 * the queue is built with the same id and listener set. The maps and sets are plain HashMap and
 * HashSet with no locking.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashMap;
import java.util.Map;

public final class PhotoLocationDispatcher {

    final Handler handler;
    /**
     * Photo id to the listeners waiting on its removal; an entry is created by the first enqueue
     * for that id.
     */
    final Map<String, PendingPhotoLocationListeners> pendingLocations;
    private final NetworkMonitor networkMonitor;
    private final RequestQueue<RemovePhotoLocationRequest, Void> queue;

    public PhotoLocationDispatcher(final ConnectivityManager cm,
                                    final Handler handler,
                                    final Flickr flickr,
                                    final NetworkMonitor networkMonitor) {
        this.handler = handler;
        pendingLocations = new HashMap<String, PendingPhotoLocationListeners>();
        this.networkMonitor = networkMonitor;
        queue = new RequestQueue<RemovePhotoLocationRequest, Void>(cm, handler, flickr, networkMonitor);
        // The dispatcher and its RequestQueue each register their own listener on the same
        // monitor.
        this.networkMonitor.addListener(new PhotoLocationDispatcherNetworkListener(this));
    }

    /**
     * Only the first caller for a photo id enqueues, and later ones just join its listener set.
     */
    public final FlagListener enqueueLocationRemoval(final String photoId, final FlagListener listener) {

        PendingPhotoLocationListeners pending = pendingLocations.get(photoId);
        if (pending != null) {
            // Joining adds no second network call; a listener already present stays once.
            pending.listeners.add(listener);
        } else {
            // The byte argument only selects the package-visible constructor.
            pending = new PendingPhotoLocationListeners(this, (byte) 0);
            pendingLocations.put(photoId, pending);
            pending.listeners.add(listener);
            // The request is equal to any other for the same photo id, so the queue also merges it
            // with an equal pending request.
            queue.enqueue(new RemovePhotoLocationRequest(this, photoId), new PhotoLocationRemovalCallback(this, photoId, pending));
        }

        // The same listener is returned so the caller can pass it to removeLocation later.
        return listener;
    }

    public final boolean removeLocation(final String photoId, final FlagListener listener) {

        final PendingPhotoLocationListeners pending = pendingLocations.get(photoId);
        if (pending == null) {
            return false;
        }

        // True only if the listener was in the set; the map entry and the queued request remain
        // even when the set becomes empty.
        return pending.listeners.remove(listener);
    }
}
