/*
 * Caches short URLs per photo id and share type, and coalesces overlapping loads for the same
 * pair. register joins a pending request if one exists. Otherwise it delivers a cached URL through
 * the handler, or creates a pending request and enqueues a PhotoShortUrlRequest, whose
 * ShortUrlCursorCallback later stores the URL through cacheUrl and notifies the listeners.
 * getCachedUrl reads the same LRU cache, which holds up to 100 entries, synchronously.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.Pair;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ShortUrlCache {


    final Handler handler;
    /**
     * Keyed by the same id and share type pair as pendingRequests, so a photo and an album with
     * the same id are cached separately.
     */
    private final LruCache<Pair<String, Flickr.ShareType>, ShortUrlCacheEntry> entries;
    final Map<Pair<String, Flickr.ShareType>, PendingShortUrlRequest> pendingRequests;
    private final RequestQueue<PhotoShortUrlRequest, String> loader;
    private final NetworkMonitor networkMonitor;

    static {
        ShortUrlCache.class.getName();
    }

    public ShortUrlCache(ConnectivityManager cm, Handler handler, Flickr flickr, NetworkMonitor networkMonitor) {
        this.handler = handler;
        entries = new LruCache<Pair<String, Flickr.ShareType>, ShortUrlCacheEntry>(100);
        pendingRequests = new HashMap<Pair<String, Flickr.ShareType>, PendingShortUrlRequest>();
        loader = new RequestQueue<PhotoShortUrlRequest, String>(cm, handler, flickr, networkMonitor);
        this.networkMonitor = networkMonitor;
        this.networkMonitor.addListener(new ShortUrlNetworkChangeListener(this));
    }

    public final String getCachedUrl(String photoId, Flickr.ShareType shareType) {
        Pair<String, Flickr.ShareType> key = Pair.create(photoId, shareType);
        // Returns null both when no entry exists and when the entry holds no URL yet.
        ShortUrlCacheEntry entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        return entry.url;
    }
    
    public final StringCallback register(String photoId, Flickr.ShareType shareType, boolean evictBeforeLoad, StringCallback listener) {
        Pair<String, Flickr.ShareType> key = Pair.create(photoId, shareType);

        // check for existing requests
        PendingShortUrlRequest request = pendingRequests.get(key);
        // A pending request is checked before the cache, so callers that join wait for the
        // in-flight load.
        if (request != null) {
            // add to listeners
            request.listeners.add(listener);
        } else {
            // check cache

            ShortUrlCacheEntry entry = entries.get(key);
            
            // An entry with a null URL counts as a miss and triggers a load.
            if (entry != null && entry.url != null) {
                String url = entry.url;
                handler.post(new ShortUrlDeliveryRunnable(this, listener, url));
            } else {
                // create a new request
                request = new PendingShortUrlRequest(this);
                // Recorded before enqueueing, so repeated register calls for this key join the
                // request.
                pendingRequests.put(key, request);
                request.listeners.add(listener);
                loader.enqueue(new PhotoShortUrlRequest(this, photoId, shareType),
                               new ShortUrlCursorCallback(this, key, photoId, shareType, request));
            }
        }

        return listener;
    }
    
    public final boolean unregister(String photoId, Flickr.ShareType shareType, StringCallback listener) {
        Pair<String, Flickr.ShareType> key = Pair.create(photoId, shareType);
        PendingShortUrlRequest request = pendingRequests.get(key);
        if (request == null) {
            return false;
        }
        // Only detaches a listener from a pending request. Returns false once the load has
        // completed, or if the listener was never added.
        return request.listeners.remove(listener);
    }
    
    public final void cacheUrl(Date timestamp, String photoId, Flickr.ShareType shareType, String url) {
        // Nothing is cached unless both an id and a share type are given.
        if (photoId != null && shareType != null) {
            Pair<String, Flickr.ShareType> key = Pair.create(photoId, shareType);

            ShortUrlCacheEntry entry = entries.get(key);
            if (entry == null) {
                entry = new ShortUrlCacheEntry(this);
                entries.put(key, entry);
            }
            
            // updated cache entry if newer
            if (entry.timestamp == null || entry.timestamp.before(timestamp)) {
                // The URL is replaced only for a new entry or a strictly later timestamp, so an
                // older response that arrives late cannot overwrite a newer URL.
                entry.timestamp = timestamp;
                entry.url = url;
            }
        }
    }
    
}
