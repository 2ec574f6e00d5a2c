/*
 * Resolves a lookup string to an nsid, answering from a 50-entry LRU cache when it can and
 * otherwise queueing one network lookup per string. fetch first joins any lookup already pending
 * for the string, then tries the cache, and only on a miss registers a pending set and enqueues a
 * PersonLookupRequest with a PersonLoadListener. Cache hits are posted to the handler, so
 * callbacks always run after fetch returns. storeResult fills the cache, keeping the result with
 * the latest start date for each key. The pending map and handler are package-visible, and the
 * request and listener objects are built with a reference to this cache.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Maps lookup strings to nsids, keeping up to 50 entries in LRU order and merging duplicate
 * lookups that are in flight.
 */
public class PersonLookupCache {
    private static final String TAG = PersonLookupCache.class.getSimpleName();
    private final LruCache<String, PersonEntry> entries;
    /**
     * Maps a lookup string to the callbacks waiting on its in-flight lookup. fetch and
     * removeListener must be given the same string for a callback to be found.
     */
    final Map<String, PendingPersons> pending;
    final Handler handler;
    private final RequestQueue<PersonLookupRequest, FlickrPerson> loader;
    private final NetworkMonitor networkMonitor;

    public PersonLookupCache(ConnectivityManager connMgr,
                Handler handler,
                Flickr flickr, NetworkMonitor networkMonitor) {
        this.handler = handler;
        // Capacity is 50 entries; the least recently used entry is evicted first.
        this.entries = new LruCache<String, PersonEntry>(50);
        this.pending = new HashMap<String, PendingPersons>();
        this.loader = new RequestQueue<PersonLookupRequest, FlickrPerson>(connMgr, handler, flickr,
                networkMonitor);
        this.networkMonitor = networkMonitor;
        networkMonitor.addListener(new PersonNetworkListener(this));
    }

    /**
     * Always returns the callback it was given. Example: two fetch calls for the same url before
     * the first lookup ends enqueue only one request, and the second callback is just added to the
     * first call's set.
     */
    public final GroupResultListener fetch(final String url, final boolean forceRefresh,
            final GroupResultListener callback) {
        // if someone is already asking for this, add the callback to the pending request
        PendingPersons pend = pending.get(url);
        // A lookup for this url is already running, so the callback joins it.
        if (pend != null) {
            pend.listeners.add(callback);

            return callback;
        }

        // we know it's not already pending, let's check the memcache
        PersonEntry entry = entries.get(url);

        // An entry without an nsid counts as a miss and triggers a new lookup.
        if (entry == null || entry.nsid == null) {
            // no entry, and not pending already
            pend = new PendingPersons();
            // Registered before the load starts, so any lookup for the same url that follows will
            // join this one.
            pending.put(url, pend);

            pend.listeners.add(callback);

            this.loader.enqueue(new PersonLookupRequest(this, url), new PersonLoadListener(this, url,
                    pend));
        }
        else {
            // There is a cache entry, deliver it through the looper
            handler.post(new DeliverPersonTask(this, callback, entry));
        }

        return callback;
    }

    /**
     * Detaches a callback only while the lookup is in flight; otherwise it returns false.
     */
    public final boolean removeListener(String lookupPrefix, GroupResultListener callback) {
        PendingPersons requests = pending.get(lookupPrefix);
        if (requests == null) {
            return false;
        }

        Set<GroupResultListener> listeners = requests.listeners;
        return listeners.remove(callback);
    }

    public final void storeResult(Date dateStart, String lookupPrefix, String nsid) {
        // A null nsid or key is ignored, so the cached value is never cleared.
        if (nsid == null || lookupPrefix == null) {
            return;
        }
        // The entry is created and stored before the date check, so a first result always lands; a
        // later call with an equal or earlier date leaves the stored nsid as it is.
        PersonEntry personEntry = entries.get(lookupPrefix);
        if (personEntry == null) {
            personEntry = new PersonEntry();
            entries.put(lookupPrefix, personEntry);
        }
        // Keep only the most recent result.
        if (personEntry.time == null || personEntry.time.before(dateStart)) {
            personEntry.time = dateStart;
            personEntry.nsid = nsid;
        }
    }
}
