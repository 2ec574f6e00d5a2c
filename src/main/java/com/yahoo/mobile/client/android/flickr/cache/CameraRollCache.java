/*
 * Caches camera-roll date maps per date mode and merges identical requests for them. subscribe
 * serves a listener from the cached map through the handler, adds it to a pending ListenerSet when
 * the same request is already queued, or creates a new set and enqueues a remote fetch. That
 * fetch's response handler updates cachedByMode and notifies the set. pendingByKey and
 * cachedByMode are package-visible so that handler can update them. setPhotoCache must be called
 * before a full map response is stored, because storing one calls the photo cache.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.data.ContentSource;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.DateMode;

import java.util.HashMap;
import java.util.Map;

public final class CameraRollCache {
    /**
     * Keyed by request equality (date mode plus version flag), so equal requests share one queued
     * fetch and its listeners.
     */
    final Map<CameraRollMapRequest, ListenerSet> pendingByKey = new HashMap();
    final Map<Flickr.DateMode, ContentSource> cachedByMode = new HashMap();
    PhotoCache photoCache;
    final Handler handler;
    private final NetworkMonitor registry;
    private final RequestQueue<CameraRollMapRequest, byte[]> requester;

    public CameraRollCache(ConnectivityManager connectivity, Handler handler, Flickr flickrApi, NetworkMonitor registry) {
        this.handler = handler;
        this.registry = registry;
        this.requester = new RequestQueue(connectivity, handler, flickrApi, registry);
        this.registry.addListener(new CameraRollNetworkListener(this));
    }

    public final void setPhotoCache(PhotoCache photoCache) {
        this.photoCache = photoCache;
    }

    public final CameraRollListener subscribe(Flickr.DateMode dateMode, boolean versionOnly, boolean forceRefresh, CameraRollListener listener) {
        CameraRollMapRequest key = new CameraRollMapRequest(dateMode, versionOnly);
        ListenerSet set = this.pendingByKey.get(key);
        // A matching request is already in flight, so the listener just joins it and is notified
        // when that response arrives.
        if (set != null) {
            set.listeners.add(listener);
            return listener;
        }

        // Version-only checks and forced refreshes skip the cache. Otherwise a cached map is
        // posted to the handler rather than delivered inline.
        if (!versionOnly && !forceRefresh) {
            ContentSource cached = this.cachedByMode.get(dateMode);
            if (cached != null) {
                handler.post(new CameraRollDelivery(this, listener, cached));
                return listener;
            }
        }

        set = new ListenerSet(this, (byte) 0);
        this.pendingByKey.put(key, set);
        set.listeners.add(listener);
        this.requester.enqueue(key, new CameraRollResponseHandler(this, key, dateMode, versionOnly, set));
        return listener;
    }

    public final boolean unsubscribe(Flickr.DateMode dateMode, boolean versionOnly, CameraRollListener listener) {
        ListenerSet set = this.pendingByKey.get(new CameraRollMapRequest(dateMode, versionOnly));
        // Only removes a listener still waiting on a pending request. Returns false when nothing
        // is pending for the pair or the listener isn't in the set.
        return set != null && set.listeners.remove(listener);
    }

    public final ContentSource getCached(Flickr.DateMode dateMode) {
        return this.cachedByMode.get(dateMode);
    }

    /**
     * Drops the cached date maps (the photo counts per date) of every date mode, so the next
     * subscribe fetches them again.
     */
    public final void evictAll() {
        this.cachedByMode.clear();
    }

    public final void putCached(Flickr.DateMode dateMode, ContentSource contentSource) {
        // A null map is ignored, which keeps any earlier entry.
        if (contentSource != null) {
            this.cachedByMode.put(dateMode, contentSource);
        }
    }
}
