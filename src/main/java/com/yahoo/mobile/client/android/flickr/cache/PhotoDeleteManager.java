/*
 * Sends delete requests for lists of photo ids through a RequestQueue, letting callers that pass
 * the same list share one request. subscribe either joins the pending holder for the joined key or
 * creates one and enqueues a DeletePhotosRequest with a PhotoSetFetchCallback; unsubscribe only
 * detaches a listener. The maps, sets and handler are package-visible, and the request and
 * callback are built with a reference to this manager. isKnown only reads knownIds, and
 * addIdsListener collects observers in a set.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Coalesces requests by joined id list: callers with the same ids share one request and its
 * result.
 */
public final class PhotoDeleteManager {
    /**
     * Maps a joined id string to the listeners of its in-flight request.
     */
    final Map<String, ProgressListenerHolder> pending = new HashMap();
    final Set<IdsChangeListener> idsListeners = new HashSet();
    final Set<String> knownIds = new HashSet();
    final Handler handler;
    private final NetworkMonitor network;
    final PhotoInfoCache photoInfoCache;
    private final RequestQueue<DeletePhotosRequest, Void> requests;

    public PhotoDeleteManager(ConnectivityManager connectivityManager, Handler handler, Flickr connection, NetworkMonitor networkStatus, PhotoInfoCache photoInfoCache) {
        this.handler = handler;
        this.network = networkStatus;
        this.photoInfoCache = photoInfoCache;
        this.requests = new RequestQueue(connectivityManager, handler, connection, networkStatus);
        this.network.addListener(new PhotoDeleteNetworkListener(this));
    }

    /**
     * Returns the listener passed in; if a request for the same ids is pending, it joins that
     * request instead of starting another.
     */
    public final ProgressListener subscribe(List<String> ids, ProgressListener listener) {
        // The key depends on order, so the same ids in another order start a separate request.
        String key = TextUtil.joinWithComma(ids);
        ProgressListener result = null;
        ProgressListenerHolder pendingFetch = this.pending.get(key);
        if (pendingFetch != null) {
            // Nulls are kept out when joining, but a first caller's null is stored; the callback
            // skips nulls.
            if (listener != null) {
                pendingFetch.listeners.add(listener);
            }
            result = listener;
        } else {
            pendingFetch = new ProgressListenerHolder(this, (byte) 0);
            // Stored before enqueueing, so a caller that arrives before the request ends joins it.
            this.pending.put(key, pendingFetch);
            pendingFetch.listeners.add(listener);
            // The request is built from the key alone, while the callback also gets the original
            // id list and the shared holder.
            this.requests.enqueue(new DeletePhotosRequest(this, key), new PhotoSetFetchCallback(this, key, ids, pendingFetch));
            result = listener;
        }
        return result;
    }

    /**
     * Returns false when no request is pending for these ids.
     */
    public final boolean unsubscribe(List<String> ids, ProgressListener listener) {
        // Built the same way as in subscribe, so the ids must come in the same order for the
        // request to be found.
        String key = TextUtil.joinWithComma(ids);
        ProgressListenerHolder pendingFetch = this.pending.get(key);
        if (pendingFetch == null) {
            return false;
        }
        // Removing the last listener leaves the request queued.
        return pendingFetch.listeners.remove(listener);
    }

    public final void addIdsListener(IdsChangeListener listener) {
        // Null listeners are ignored, so this method never adds null to the set.
        if (listener != null) {
            this.idsListeners.add(listener);
        }
    }

    public final boolean removeIdsListener(IdsChangeListener listener) {
        return this.idsListeners.remove(listener);
    }

    /**
     * True only for ids whose request finished with status 0 or 1.
     */
    public final boolean isKnown(String id) {
        return this.knownIds.contains(id);
    }
}
