/*
 * Keeps recently seen galleries in a 10-entry LRU map keyed by gallery id, and merges fetches for
 * the same id. getOrLoad answers a cache hit by posting to the handler. Otherwise it adds the
 * listener to a pending holder and enqueues one GalleryInfoRequest. GalleryFetchCallback later
 * clears the pending entry, stores the result through cacheGallery and notifies each listener. The
 * pending map and the handler are shared with that callback, so both are package-visible, and
 * listeners are always reached through the handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrGallery;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public final class GalleryCache implements CacheStore {
    final Handler handler;
    private final LruCache<Object, GalleryCacheEntry> cache;
    final HashMap<String, GalleryListenerHolder> pending;
    private final RequestQueue<GalleryInfoRequest, FlickrGallery> requests;

    @Override
    public final String keyFor(Object obj) {
        FlickrGallery gallery = (FlickrGallery) obj;
        return gallery == null ? null : gallery.getId();
    }

    @Override
    public final void store(Object obj, Date date) {
        cacheGallery((FlickrGallery) obj, date);
    }

    public GalleryCache(ConnectivityManager connectivityManager, Handler handler, Flickr connection, NetworkMonitor networkStatus) {
        this.handler = handler;
        // Holds at most 10 galleries; the least recently used entry is dropped first.
        this.cache = new LruCache(10);
        new HashSet();
        this.pending = new HashMap();
        this.requests = new RequestQueue(connectivityManager, handler, connection, networkStatus);
    }

    @Override
    public final ResultListener getOrLoad(String key, boolean forceRefresh, ResultListener listener) {
        // A fetch already in flight for this key takes the new listener, even when forceRefresh is
        // set, so no second request is sent.
        GalleryListenerHolder pendingGallery = this.pending.get(key);
        if (pendingGallery != null) {
            pendingGallery.listeners.add(listener);
        } else {
            // forceRefresh skips the cache, and an entry whose gallery is null also counts as a
            // miss.
            if (!forceRefresh) {
                GalleryCacheEntry cached = this.cache.get(key);
                if (cached != null && cached.gallery != null) {
                    this.handler.post(new CachedGalleryNotifyTask(this, listener, cached));
                    return listener;
                }
            }
            pendingGallery = new GalleryListenerHolder(this, (byte) 0);
            pendingGallery.listeners.add(listener);
            this.pending.put(key, pendingGallery);
            this.requests.enqueue(new GalleryInfoRequest(this, key), new GalleryFetchCallback(this, key, pendingGallery));
        }
        return listener;
    }

    @Override
    public final boolean unregister(String key, ResultListener listener) {
        GalleryListenerHolder pendingGallery = this.pending.get(key);
        if (pendingGallery == null) {
            return false;
        }
        // Returns false when no fetch is pending or the listener was never added; a cache-hit
        // notification already posted is not affected.
        return pendingGallery.listeners.remove(listener);
    }

    public final void cacheGallery(FlickrGallery flickrGallery, Date date) {
        if (flickrGallery != null) {
            String id = flickrGallery.getId();
            if (id != null) {
                GalleryCacheEntry cached = this.cache.get(id);
                if (cached == null) {
                    // A new entry starts with a null timestamp, so the check below lets the first
                    // gallery in.
                    cached = new GalleryCacheEntry(this, (byte) 0);
                    this.cache.put(id, cached);
                }
                // Keeps whichever gallery carries the newer timestamp: data stamped T1 is replaced
                // by data stamped T2 only if T1 is before T2, and an equal timestamp keeps the old
                // data.
                if (cached.timestamp == null || cached.timestamp.before(date)) {
                    cached.timestamp = date;
                    cached.gallery = flickrGallery;
                }
            }
        }
    }

    @Override
    public final Object get(String key) {
        GalleryCacheEntry cacheEntry2 = this.cache.get(key);
        return cacheEntry2 != null ? cacheEntry2.gallery : null;
    }
}
