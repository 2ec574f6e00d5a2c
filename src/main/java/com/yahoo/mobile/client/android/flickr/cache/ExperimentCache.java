/*
 * Holds at most one experiment result for one user key, and loads it through a RequestQueue when
 * it is missing or a refresh is forced. getOrLoad takes one of three paths: it joins a load
 * already running by adding the callback to pending, it starts a load with a fresh
 * PendingExperiments set, or it posts a CachedDelivery to the handler. ExperimentLoadListener
 * later clears pending, stores a successful result through storeResult, and posts each waiting
 * listener its result on the same handler. pending, entry and handler are package-visible because
 * those helper classes read and write them.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrExperiment;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ExperimentCache implements CacheStore {
    private static final String TAG = ExperimentCache.class.getName();
    private final RequestQueue<UserExperimentsRequest, FlickrExperiment> loader;
    private final NetworkMonitor networkMonitor;
    /**
     * Non-null only while a load runs; ExperimentLoadListener sets it back to null before it posts
     * results, so a later getOrLoad call starts a new load.
     */
    PendingExperiments pending;
    /**
     * Stays null until the first non-null experiment is stored; after that its experiment is never
     * null, because storeResult ignores null.
     */
    ExperimentEntry entry;
    final Handler handler;

    /**
     * The user id; it is the only key this cache answers for.
     */
    private final String key;

    public ExperimentCache(ConnectivityManager connMgr,
            Handler handler, Flickr flickr, NetworkMonitor networkMonitor,
            String userId) {
        this.key = userId;
        this.handler = handler;

        Set<UserExperimentsRequest> requestSet = new HashSet<UserExperimentsRequest>();

        this.loader = new RequestQueue<UserExperimentsRequest, FlickrExperiment>(connMgr, handler,
                flickr, networkMonitor);

        this.networkMonitor = networkMonitor;
        networkMonitor.addListener(new ExperimentNetworkListener(this));
    }

    @Override
    public final String keyFor(Object object) {
        // The same key is used for every object.
        return key;
    }

    @Override
    public final Object get(String cacheKey) {
        // Any other key, or a cache with nothing stored yet, gives null.
        if (key.equals(cacheKey) && entry != null) {
            return entry.experiment;
        }
        return null;
    }

    @Override
    public final void store(Object object, Date date) {
        // Anything other than a FlickrExperiment fails here with a ClassCastException.
        storeResult((FlickrExperiment) object, date);
    }

    @Override
    public final ResultListener getOrLoad(final String cacheKey, final boolean forceRefresh,
            final ResultListener callback) {
        if (key.equals(cacheKey)) {
            // If there is a request already going on. Add to the pending callbacks.
            if (pending != null) {
                // listeners is a set, so a callback added twice is delivered once; forceRefresh is
                // ignored here because the running load will answer it.
                pending.listeners.add(callback);
                return callback;
            }

            // There is no pending. Is there a cache result?
            // If the result is there, return without a load.
            if (forceRefresh || entry == null || entry.experiment == null) {
                pending = new PendingExperiments();
                pending.listeners.add(callback);
                // Trigger a new load then.
                loader.enqueue(new UserExperimentsRequest(this, key), new ExperimentLoadListener(this,
                        pending));
                return callback;
            }

            // Deliver a task of returning the result.
            handler.post(new CachedDelivery(this, callback));
            return callback;
        }
        // For a foreign key nothing is loaded or posted, and the caller gets null instead of its
        // callback.
        return null;
    }

    @Override
    public final boolean unregister(final String cacheKey, final ResultListener callback) {
        if (key.equals(cacheKey) && pending != null) {
            // Only a callback waiting on a load can be removed; a CachedDelivery or
            // ExperimentDelivery that is already posted still runs.
            return pending.listeners.remove(callback);
        }
        return false;
    }

    public final void storeResult(FlickrExperiment experiment, Date moment) {
        if (experiment == null) {
            return;
        }

        if (entry == null) {
            // put a new one in
            entry = new ExperimentEntry();
        }

        // Keep only the most recent result.
        if (entry.time == null || entry.time.before(moment)) {
            entry.time = moment;
            entry.experiment = experiment;
        }
    }
}
