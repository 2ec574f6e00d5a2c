/*
 * Caches photo sets by id in memory and loads missing ones through a RequestQueue, merging
 * concurrent loads for one key. getOrLoad either joins a load already running for the key, answers
 * from the cache through the handler, or starts a new load whose listeners are collected in a
 * PhotoSetHolder registered in loadingRequests. store keeps the newest copy of each set by date,
 * and remove evicts a set and posts a notice to each listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PhotoSetCache implements CacheStore<FlickrPhotoSet> {
    static final String LOG_TAG = PhotoSetCache.class.getName();

    private final RequestQueue<FlickrAlbumInfoRequest, FlickrPhotoSet> loader;
    /**
     * LruCache with default sizing counts each entry as 1, so this holds up to 4800 sets and
     * evicts the least recently used beyond that.
     */
    private final LruCache<String, PhotoSetEntry> entries;
    private final Set<StringListener<FlickrPhotoSet>> listeners;
    final Handler handler;
    private final NetworkMonitor eventBus;

    /**
     * Loads in flight by key; while a key is present, new requests for it join the existing holder
     * instead of sending another request.
     */
    final Map<String, PhotoSetHolder> loadingRequests;

    public PhotoSetCache(ConnectivityManager manager, Handler handler, Flickr client,
            NetworkMonitor eventBus) {
        this.handler = handler;
        this.entries = new LruCache<String, PhotoSetEntry>(4800);
        this.listeners = new HashSet<StringListener<FlickrPhotoSet>>();

        this.loadingRequests = new HashMap<String, PhotoSetHolder>();
        this.loader = new RequestQueue<FlickrAlbumInfoRequest, FlickrPhotoSet>(manager, handler,
                client, eventBus);
        this.eventBus = eventBus;
        this.eventBus.addListener(new IgnoreNetworkListener(this));
    }

    @Override
    public final FlickrPhotoSet get(String key) {
        return getPhotoSet(key);
    }

    @Override
    public final String keyFor(FlickrPhotoSet val) {
        return val.getId();
    }

    @Override
    public final ResultListener<FlickrPhotoSet> getOrLoad(String nsid, boolean forceRefresh, ResultListener<FlickrPhotoSet> value) {
        return getOrLoad(nsid, null, null, forceRefresh, value);
    }

    public final ResultListener<FlickrPhotoSet> getOrLoad(String nsid, String albumId, String groupId, boolean forceRefresh, ResultListener<FlickrPhotoSet> value) {
        // In-flight loads are keyed by nsid only, so a call with a different albumId or groupId
        // for the same nsid joins the running load.
        PhotoSetHolder holder = loadingRequests.get(nsid);

        if (holder != null) {
            holder.photoSets.add(value);
            return value;
        }
        // Without forceRefresh, a cached entry with a set is delivered through the handler; an
        // entry whose set is null falls through to a fresh load.
        if (!forceRefresh) {
            PhotoSetEntry oldEntry = entries.get(nsid);
            if (oldEntry != null && oldEntry.photoSet != null) {
                handler.post(new CallbackRunnable(this, value, oldEntry));
                return value;
            }
        }
        // The holder is registered before the request is queued, so a call arriving before the
        // reply joins it instead of sending a second request.
        holder = new PhotoSetHolder(this, (byte) 0);
        loadingRequests.put(nsid, holder);
        holder.photoSets.add(value);
        loader.enqueue(new FlickrAlbumInfoRequest(this, nsid, albumId, groupId), new PhotoSetLoadCallback(this, nsid, holder));
        return value;
    }

    @Override
    public final boolean unregister(String nsid, ResultListener<FlickrPhotoSet> value) {
        // Only listeners on a running load can be removed; the result is false when no load is
        // running or the listener was not attached.
        PhotoSetHolder holder = loadingRequests.get(nsid);
        if (holder == null) return false;
        return holder.photoSets.remove(value);
    }

    public final FlickrPhotoSet getPhotoSet(String nsid) {
        PhotoSetEntry entry = entries.get(nsid);
        if (entry != null) {
            return entry.photoSet;
        }
        else {
            return null;
        }
    }

    @Override
    public final void store(FlickrPhotoSet photoSet, Date date) {
        // Null sets and sets without an id are ignored.
        if (photoSet != null) {
            String id = photoSet.getId();
            if (id != null) {
                PhotoSetEntry entry = entries.get(id);
                if (entry == null) {
                    entries.put(id, entry = new PhotoSetEntry(this));
                }
                // A set replaces the stored one only if strictly newer: with one stored at time
                // 10, a store dated 5 or 10 is ignored while 11 replaces it.
                if (entry.date == null || entry.date.before(date)) {
                    entry.date = date;
                    entry.photoSet = photoSet;
                }
            }
        }
    }

    /**
     * Eviction happens at once; each listener hears of it later through the handler.
     */
    public final void remove(String nsid) {
        entries.remove(nsid);
        for (StringListener<FlickrPhotoSet> listener : listeners) {
            handler.post(new NotifyTagRunnable(this, listener, nsid));
        }
    }
}
