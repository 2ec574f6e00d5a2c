package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The service that provides information about a photo to the app.
 *
 */
public class PhotoStringCache {
    /** Cache for retrieved string values. */
    private final LruCache<String, GuestPassEntry> cache;

    /** In-flight requests with associated callbacks. */
    /* package */final Map<String, GuestPassListeners> pendingRequests;

    /** The handler used for delivery of callbacks. */
    /* package */final Handler handler;

    // Manages network requests and responses
    private final RequestQueue<PhotoGuestPassRequest, String> requestQueue;
    private final NetworkMonitor networkMonitor;

    static {
        PhotoStringCache.class.getName();
    }

    public PhotoStringCache(ConnectivityManager connMgr, Handler handler, Flickr flickr,
            NetworkMonitor networkMonitor) {
        this.handler = handler;
        // Holds at most 100 values.
        cache = new LruCache<String, GuestPassEntry>(100);
        pendingRequests = new HashMap<>();
        requestQueue = new RequestQueue<PhotoGuestPassRequest, String>(connMgr,
                handler, flickr, networkMonitor);
        this.networkMonitor = networkMonitor;
        this.networkMonitor.addListener(new StringNetworkListener(this));
    }

    /**
     * Returns a cached value, or null if there is none.
     */
    public final String getCachedValue(String key) {
        final GuestPassEntry entry = cache.get(key);
        if (entry == null) {
            return null;
        }
        return entry.url;
    }

    // Returns the value from the cache or from the network.
    public final StringCallback requestValue(String key,
            final boolean refresh, StringCallback listener) {
        // A pending request for the key takes the listener; refresh is not used anywhere in this
        // method.
        GuestPassListeners pendingRequest = pendingRequests.get(key);
        if (pendingRequest != null) {
            pendingRequest.listeners.add(listener);
            return listener;
        }

        // Look in cache.
        GuestPassEntry entry = cache.get(key);
        // An entry with a null value is treated as a miss and fetched again.
        if (entry != null && entry.url != null) {
            // Always deliver results via the handler
            handler.post(new GuestPassDelivery(this, listener, entry));
            return listener;
        } else {
            pendingRequest = new GuestPassListeners();
            pendingRequests.put(key, pendingRequest);
            pendingRequest.listeners.add(listener);
            requestQueue.enqueue(new PhotoGuestPassRequest(this, key),
                    new GuestPassFetchListener(this, key, pendingRequest));
        }

        return listener;
    }

    // Store the value to the cache unless a newer entry is present.
    public final void storeValue(Date date, String key,
                                       String url) {
        // A null value is stored, which makes later lookups count as misses.
        if (key == null) {
            return;
        }
        GuestPassEntry entry = cache.get(key);
        if (entry == null) {
            entry = new GuestPassEntry();
            cache.put(key, entry);
        }
        // A newer date overwrites the stored value, while an older or equal date is ignored.
        if (entry.date == null || entry.date.before(date)) {
            entry.date = date;
            entry.url = url;
        }
    }

    /**
     * Removes a listener from a pending request.
     */
    public boolean cancelRequest(String key, StringCallback listener) {
        GuestPassListeners pendingRequest = pendingRequests.get(key);
        if (pendingRequest == null) {
            return false;
        }

        return pendingRequest.listeners.remove(listener);
    }
}
