/*
 * Holds the connected-services array for the one account key given at construction and treats
 * every other account id as a miss. getOrLoad does one of three things with a caller's listener:
 * it adds it to the current pending set, or it starts one UserConnectedServicesRequest with a
 * ServiceCacheCallback, or it posts the cached array on the handler. store keeps only the newest
 * dated array. The cached and pending fields and the handler are package-visible and are handed,
 * with this instance, to those helper objects.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;

import java.util.Date;
import java.util.HashSet;

/**
 * <p>A cache of the connected services of one account, which shares one pending
 * fetch among all callers.</p>
 */
public class ConnectedServicesCache implements CacheStore<FlickrService[]> {
    /** Current cached response. */
    ShareServicesCache cached;

    /** Pending request. */
    ShareServicesListeners pending;

    /** Account key. */
    private final String key;

    /** Request loader for the services. */
    private final RequestQueue<UserConnectedServicesRequest, FlickrService[]> loader;

    /** Network monitor. */
    private final NetworkMonitor network;

    /** Main handler. */
    final Handler handler;

    static {
        ConnectedServicesCache.class.getName();
    }

    /**
     * Creates a new ConnectedServicesCache to manage requests to Flickr.
     * @param connManager used to check connectivity state when needed
     * @param mainHandler the handler that results are posted to
     * @param f api to use to call the Flickr service
     * @param netManager the network manager to monitor connectivity changes
     * @param key the account key this cache serves
     */
    public ConnectedServicesCache(final ConnectivityManager connManager, final Handler mainHandler,
                              Flickr f, final NetworkMonitor netManager, final String key) {
        this.key = key;
        // Listeners served from the cache are posted to this handler rather than called directly.
        this.handler = mainHandler;
        // Creates a set and discards it; it has no effect.
        new HashSet<>();
        loader = new RequestQueue<UserConnectedServicesRequest, FlickrService[]>(connManager, mainHandler, f, netManager);
        this.network = netManager;
        // The listener registered here does nothing on network changes.
        network.addListener(new ServiceNetworkListener(this));
    }

    /* (non-Javadoc)
     * @see com.yahoo.mobile.client.android.flickr.cache.CacheStore#get(java.lang.String)
     */
    @Override
    public final FlickrService[] get(String accountId) {
        // Same lookup as getServices, so it never blocks and never starts a request.
        return getServices(accountId);
    }

    /**
     * Returns the cached services of an account. Does not block.
     * @param accountId the Id of the account
     * @return the services or null
     */
    public final FlickrService[] getServices(final String accountId) {
        // The cache holds a single account; any other account id reads as a miss.
        if (key.equals(accountId)) {
            // Returns the stored array itself rather than a copy, so changes a caller makes to it
            // show in later reads.
            return cached == null ? null : cached.services;
        } else {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.yahoo.mobile.client.android.flickr.cache.CacheStore#getOrLoad(
     *        java.lang.String, boolean, com.yahoo.mobile.client.android.flickr.cache.ResultListener)
     */
    @Override
    public final ResultListener<FlickrService[]> getOrLoad(
            String accountId, boolean force, ResultListener<FlickrService[]> listener) {
        // Returns null for other accounts, so callers must handle a null listener.
        if (!key.equals(accountId)) {
            return null;
        }

        // scoping
        {
            // A pending load takes priority even over force, so concurrent callers share one
            // request.
            if (pending != null) {
                // this request is pending, so register it with the callbacks to notify
                pending.listeners.add(listener);
            } else if (force || cached == null || cached.services == null) {
                // create a new pending state and schedule the fetch
                pending = new ShareServicesListeners(this, (byte) 0);
                // The first listener goes into the new set before the request is enqueued, so the
                // callback already sees it.
                pending.listeners.add(listener);

                // Only one request is sent at a time, because pending stays set until
                // ServiceCacheCallback clears it.
                loader.enqueue(new UserConnectedServicesRequest(this, key), new ServiceCacheCallback(this, pending));
            } else {
                // post the result callback back to the handler, so there's no chance
                // the caller could be executing it on a different thread
                handler.post(new ServiceCachedNotifier(this, listener));
            }
        }

        // Returns the same listener that was passed in, as a handle for unregister.
        return listener;
    }

    /* (non-Javadoc)
     * @see com.yahoo.mobile.client.android.flickr.cache.CacheStore#put(java.lang.Object, java.util.Date)
     */
    @Override
    public final void store(FlickrService[] services, Date date) {
        // A null array is ignored entirely, so store(null, d) neither creates an entry nor changes
        // the stored date.
        if (services != null) {
            if (cached == null) {
                cached = new ShareServicesCache(this, (byte) 0);
            }

            // A response with an older date is ignored. A null date is stored only when no
            // timestamp exists yet.
            if (cached.timestamp == null || cached.timestamp.before(date)) {
                // Example: after store(a, t2), store(b, t1) with t1 before t2 keeps a, while
                // store(b, t3) with t3 after t2 replaces it; an equal date also keeps a, because
                // before is strict.
                cached.timestamp = date;
                cached.services = services;
            }
        }
    }

    /* (non-Javadoc)
     * @see com.yahoo.mobile.client.android.flickr.cache.CacheStore#unregister(java.lang.String, com.yahoo.mobile.client.android.flickr.cache.ResultListener)
     */
    @Override
    public final boolean unregister(String accountId, ResultListener<FlickrService[]> listener) {
        if (key.equals(accountId) && pending != null) {
            // Only takes the listener out of the waiting set; the request already enqueued is not
            // cancelled here. Returns false when nothing is pending or the account differs.
            return pending.listeners.remove(listener);
        } else {
            return false;
        }
    }

    /**
     * Clears the cached services of the account.
     * @param requestAccountId account id of the request to clear
     */
    public final void clear(String requestAccountId) {
        if (key.equals(requestAccountId)) {
            // A load in progress can fill the cache again after this clear.
            cached = null;
        }
    }

    /* (non-Javadoc)
     * @see com.yahoo.mobile.client.android.flickr.cache.CacheStore#getKey(java.lang.Object)
     */
    @Override
    public final String keyFor(FlickrService[] o) {
        // The argument is ignored; every object maps to this cache's single account key.
        return key;
    }
}
