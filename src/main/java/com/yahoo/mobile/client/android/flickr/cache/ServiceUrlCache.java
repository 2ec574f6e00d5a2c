/*
 * Holds service URLs by integer service type in a small LRU cache and fetches missing ones through
 * a RequestQueue. fetch checks the pending map first, then the cache. If neither has the URL, it
 * starts one ServiceUrlRequest whose CacheFillCallback receives the type and the shared
 * PendingResultCallbacks. put stores results and keeps only the newest by timestamp.
 * removeCallback detaches a listener from a pending fetch. Neither the pending map nor the cache
 * is locked.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>A cache of service URLs keyed by service type, which shares one pending
 * fetch among all callers asking for the same service type.</p>
 */
public class ServiceUrlCache {
    /**
     * At most 10 service types are kept; the least recently used entry is evicted first.
     */
    private static final int CACHE_SIZE = 10;

    /** Pending requests. */
    final Map<Integer, PendingResultCallbacks> pending;

    /** LRU cache for urls. */
    private final LruCache<Integer, CacheEntry> cache;

    /** Request loader for all urls. */
    private final RequestQueue<ServiceUrlRequest, String> loader;

    /** Network monitor. */
    private final NetworkMonitor network;

    /** Main handler. */
    final Handler handler;

    static {
        // Evaluated only for class initialisation; the result is unused.
        ServiceUrlCache.class.getName();
    }

    /**
     * Creates a new ServiceUrlCache to manage requests to Flickr.
     * @param connManager used to check connectivity state when needed
     * @param mainHandler the handler that results are posted to
     * @param f api to use to call the Flickr service
     * @param netManager the network manager to monitor connectivity changes
     */
    public ServiceUrlCache(final ConnectivityManager connManager, final Handler mainHandler,
                       final Flickr f, final NetworkMonitor netManager) {
        handler = mainHandler;
        cache = new LruCache<Integer, CacheEntry>(CACHE_SIZE);
        pending = new HashMap<Integer, PendingResultCallbacks>();
        loader = new RequestQueue<ServiceUrlRequest, String>(connManager, mainHandler, f, netManager);
        // Kept only to register the listener below; no other method in this class uses it.
        network = netManager;
        // The listener registered here is a no-op, so network changes do not refresh or clear this
        // cache.
        network.addListener(new CacheNetworkListener(this));
    }

    /**
     * Checks the cache to get a URL for a provider. Does not block.
     * @param serviceType of the share service we need a url for
     * @return the url or null
     */
    public final String getCachedUrl(final int serviceType) {
        // Returns null both for an unknown type and for an entry whose url is null, and never
        // looks at pending fetches. LruCache.get also marks the entry as recently used.
        CacheEntry e = cache.get(serviceType);

        if (e == null) {
            return null;
        } else {
            return e.url;
        }
    }

    /**
     * <p>Gets the URL for a service type and notifies the listener on the handler
     * when it is available, either from the cache or after fetching it.</p>
     *
     * @param serviceType the type of service to fetch the url for
     * @param token passed along with the service type in the request
     * @param ignoreCache not used
     * @param listener the callback for the result
     * @return the listener, used for later removal by {@link #removeCallback(int, GroupResultListener)}
     */
    public final GroupResultListener fetch(
            final int serviceType, final String token, final boolean ignoreCache, final GroupResultListener listener) {
        PendingResultCallbacks result, p;
        CacheEntry e;

        result = null;
        // A type has at most one pending entry, because only the branch below adds one, and only
        // when none exists.
        p = pending.get(serviceType);
        // Pending is checked before the cache, so a type being fetched waits for the fetch even if
        // a cached URL exists.
        if (p != null) {
            // this request is pending, so register it with the callbacks to notify
            p.callbacks.add(listener);
        } else {
            e = cache.get(serviceType);
            // An entry with a null URL counts as a miss and starts a fetch.
            if (e != null && e.url != null) {
                // post the result callback back to the handler, so there's no chance
                // the caller could be executing it on a different thread
                handler.post(new CachedResultNotifier(this, listener, e));
            } else {
                // create a new pending state and schedule the fetch
                result = new PendingResultCallbacks(this, (byte) 0);
                // The pending entry is registered before submitting, so fetches that arrive while
                // loading join it instead of issuing a duplicate.
                pending.put(serviceType, result);
                result.callbacks.add(listener);

                // The callback gets the same PendingResultCallbacks object stored in pending.
                // Listeners added later through the pending branch are therefore in the set it
                // sees.
                loader.enqueue(new ServiceUrlRequest(this, serviceType, token), new CacheFillCallback(this, serviceType, result));
            }
        }

        return listener;
    }

    /**
     * Remove a callback from a pending request.
     *
     * @param serviceType provider type used when registering the callback
     * @param listener callback to remove
     * @return true if a request was pending and referenced the callback, false otherwise
     */
    public final boolean removeCallback(final int serviceType, final GroupResultListener listener) {
        PendingResultCallbacks pendingCallbacks;
        // Only pending fetches are searched. A listener that was answered from the cache is in no
        // set, so removing it returns false.
        pendingCallbacks = pending.get(serviceType);

        if (pendingCallbacks == null) {
            return false;
        } else {
            // Removing the last listener leaves the pending entry in place; the fetch still
            // completes and fills the cache.
            return pendingCallbacks.callbacks.remove(listener);
        }
    }


    /**
     * Clears the cache of all URLs.
     */
    public final void clear() {
        // Pending fetches are untouched, and they may fill the cache again after this call.
        cache.evictAll();
    }

    /**
     * Sets the timestamp for this request (in case we get out of order hits on the cache)
     * and the url for future clients.
     * @param timestamp the date for this request
     * @param serviceType the service that the url should provide access to
     * @param url the url for this service
     */
    public final void put(final Date timestamp, final int serviceType, final String url) {
        CacheEntry e = null;

        // Null URLs and service types of zero or less are never cached.
        if (url != null && serviceType > 0) {
            // Example: put(t1, 3, "a") creates the entry. put(t0, 3, "b"), with t0 before t1,
            // leaves "a" in place. put(t2, 3, "c"), with t2 after t1, replaces it.
            e = cache.get(serviceType);
            if (e == null) {
                e = new CacheEntry(this, (byte) 0);
                cache.put(serviceType, e);
            }

            // An older response cannot overwrite a newer one. If timestamp is null the update is
            // skipped once an entry exists; an existing null timestamp accepts any value.
            if (e.timestamp == null || e.timestamp.before(timestamp)) {
                e.timestamp = timestamp;
                e.url = url;
            }
        }
    }
}
