package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches the service layer results of tag list search queries in an LRU cache
 */
public class PhotoTagListCache {
    private final static String TAG = PhotoTagListCache.class.getName();
    final Handler handler;
    private final RequestQueue<FlickrPhotoTagsRequest, FlickrTag[]> requestQueue;
    private final LruCache<String, TagListEntry> tagCache;
    private final NetworkMonitor networkMonitor;
    final Map<String, TagListListeners> pendingRequests;

    /**
     * Creates a Photo Tag List Cache
     *
     * @param cm
     *            the android connectivity manager
     * @param h
     *            the Handler used to post listeners
     * @param f
     *            the Flickr object used for network requests
     * @param nm
     *            a network monitor
     */
    public PhotoTagListCache(ConnectivityManager cm, Handler h, Flickr f,
            NetworkMonitor nm) {
        handler = h;

        // The LRU holds at most 100 tag lists, counted by entry.
        tagCache = new LruCache<String, TagListEntry>(100);
        pendingRequests = new HashMap<String, TagListListeners>();
        requestQueue = new RequestQueue<FlickrPhotoTagsRequest, FlickrTag[]>(cm, h, f, nm);
        networkMonitor = nm;
        networkMonitor.addListener(new TagListNetworkListener(this));
    }

    /**
     * Obtain the time in ms of the last cached value for this key
     *
     * @param key
     *            the key to look up
     * @return the cache time or 0 if unknown
     */
    public final long getCacheTime(String key) {
        // A missing entry or a null date both report 0.
        long cacheTime = 0;
        TagListEntry entry = tagCache.get(key);
        if (entry != null && entry.date != null) {
            cacheTime = entry.date.getTime();
        }
        return cacheTime;
    }

    /**
     * Loads a list of all tags for a given photo id
     *
     * @param key
     *            the photo id associated with the tags
     * @param forceRefresh
     *            not used; cached tags are always delivered when present
     * @param tcb
     *            the TagsCallback to deliver the result to
     * @return the TagsCallback that was passed in
     */
    public final TagsCallback loadTagList(String key, boolean forceRefresh, TagsCallback tcb) {
        // A pending fetch for the key absorbs new callbacks, so at most one network request per
        // key runs at a time.
        TagListListeners rset = pendingRequests.get(key);
        if (rset != null) {
            rset.listeners.add(tcb);
            return tcb;
        }

        TagListEntry entry = tagCache.get(key);
        // An entry created without tags falls through to a network fetch. forceRefresh is never
        // consulted.
        if (entry != null && entry.tags != null) {
            // Deliver the cached tags without a network request
            final FlickrTag[] frames = entry.tags;
            // Cached results are still posted through the Handler so callbacks always run on its
            // thread with code 0.
            handler.post(new TagListDelivery(this, tcb, frames));
            return tcb;
        }

        rset = new TagListListeners(this, (byte) 0);
        // The set is registered before enqueueing so concurrent calls for the key join it.
        pendingRequests.put(key, rset);
        rset.listeners.add(tcb);

        requestQueue.enqueue(new FlickrPhotoTagsRequest(this, key),
                new TagListResponseHandler(this, key, rset));
        return tcb;
    }

    /**
     * Unregisters a TagsCallback
     *
     * @param key
     *            the key to unregister from
     * @param listener
     *            the listener to unregister
     * @return true if the listener was removed, or false if it was not
     *         registered
     */
    public final boolean removeListener(String key, TagsCallback listener) {
        TagListListeners set = pendingRequests.get(key);
        if (set == null) {
            return false;
        }
        return set.listeners.remove(listener);
    }

    /**
     * Stores tags only if they are newer than any cached copy; a null key or null tags are
     * ignored.
     */
    public final void putTags(final Date ts, String key, FlickrTag[] tags) {
        if (tags == null || key == null) {
            return;
        }
        TagListEntry cache = tagCache.get(key);
        // The entry is created and inserted even if the timestamp check below later leaves it
        // unchanged.
        if (cache == null) {
            cache = new TagListEntry(this, (byte) 0);
            tagCache.put(key, cache);
        }
        // Only replace older data
        if (cache.date == null || cache.date.before(ts)) {
            // A null ts still replaces data when the entry has no date, because the date == null
            // check comes first.
            cache.date = ts;
            cache.tags = tags;
        }
    }

    /**
     * Evicts a given list of tags from the cache
     *
     * @param key
     *            the key to remove
     */
    public final void evictTags(String key) {
        tagCache.remove(key);
    }
}
