/*
 * Keeps FlickrPhoto objects by photo id in an LRU cache and fetches missing ones through a
 * RequestQueue, merging concurrent requests for one key into a single fetch. getOrLoadPhoto joins
 * a pending listener set if there is one, else posts a hit, else registers a new set and enqueues
 * a FlickrPhotoInfoRequest with a PhotoFetchListener. cachePhoto stores a photo only when its date
 * is newer than the stored one, merging the old copy in. Observers are notified, through posted
 * tasks, only of evictions. The CacheStore methods keyFor, get and store delegate to the
 * photo-specific methods.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Photo cache of up to 20000 entries, with each key's fetches merged so concurrent callers share
 * one request.
 */
public class PhotoInfoCache implements CacheStore<FlickrPhoto> {

    private static final int MAX_PHOTO_ENTRIES = 20000;

    static {
        PhotoInfoCache.class.getName();
    }

    /**
     * Hits and eviction notices are posted here rather than run inline.
     */
    final Handler handler;

    private final LruCache<String,PhotoEntry> cache;
    /**
     * add has no null check, and evictPhoto posts one notice per observer.
     */
    private final Set<StringListener<FlickrPhoto>> observers;
    /**
     * Keys with a fetch in flight, mapped to the listeners awaiting it; a key stays here until its
     * fetch completes.
     */
    final Map<String,PhotoListenerSet> pending;
    private final RequestQueue<FlickrPhotoInfoRequest,FlickrPhoto> fetcher;
    private final NetworkMonitor networkMonitor;

    public final void addObserver(StringListener<FlickrPhoto> listener) {
        observers.add(listener);
    }

    public final void removeObserver(StringListener<FlickrPhoto> listener) {
        observers.remove(listener);
    }

    @Override
    public final ResultListener<FlickrPhoto> getOrLoad(String key, boolean skipCache, ResultListener<FlickrPhoto> listener) {
        // Passes a null token and secret, so the request carries only the key.
        return getOrLoadPhoto(key, null, null, skipCache, listener);
    }

    /**
     * A pending fetch for the key is joined even when skipCache is true, so no second request is
     * sent.
     */
    public final ResultListener<FlickrPhoto> getOrLoadPhoto(String key, String token, String secret, boolean skipCache,
                                                      ResultListener<FlickrPhoto> listener) {
        PhotoListenerSet pendingListeners = pending.get(key);
        PhotoEntry entry;
                                             if (pendingListeners != null) {
            pendingListeners.listeners.add(listener);
            return listener;
        }
        if (!skipCache) {
            // LruCache.get also moves the key to most recently used, even when the entry has no
            // photo.
            entry = cache.get(key);
            // An entry without a photo counts as a miss and triggers a fetch.
            if (entry != null) {
                if (entry.photo != null) {
                    // Hits are delivered through the handler, so the listener is never called
                    // before this method returns.
                    handler.post(new PhotoHitNotifier(this, listener, entry));
                    return listener;
                }
            }
        }
        pendingListeners = new PhotoListenerSet(this, (byte) 0);
        // Registered before submitting so callers arriving during the fetch join this set.
        pending.put(key, pendingListeners);
        pendingListeners.listeners.add(listener);
        // The second argument of the request is always null here; the token and secret come from
        // the caller.
        fetcher.enqueue(new FlickrPhotoInfoRequest(this, key, null, token, secret),
                new PhotoFetchListener(this, key, pendingListeners));
        return listener;
    }

    @Override
    public final boolean unregister(String key, ResultListener<FlickrPhoto> listener) {
        // Removing the last listener leaves the fetch running and the key pending.
        PhotoListenerSet listeners = pending.get(key);
        if (listeners == null) {
            return false;
        }
        return listeners.listeners.remove(listener);
    }

    /**
     * Returns null both for a missing key and for an entry with no photo; a hit refreshes the
     * key's LRU position.
     */
    public final FlickrPhoto getCachedPhoto(String key) {
        PhotoEntry entry = cache.get(key);
        if (entry == null) {
            return null;
        }
        return entry.photo;
    }

    /**
     * Obtain the time in ms of the last cached photo for this key
     *
     * @return the cache time or 0 if unknown
     */
    public final long getCacheTime(String key) {
        PhotoEntry entry = cache.get(key);
        if (entry == null || entry.date == null) {
            return 0;
        }
        // Milliseconds since the epoch, taken from Date.getTime.
        return entry.date.getTime();
    }

    /**
     * Null photos and photos without an id are ignored.
     */
    public final void cachePhoto(FlickrPhoto photo, Date lastModified) {
        PhotoEntry entry;
        if (photo == null) {
            return;
        }
        String key = photo.getId();
        if (key == null) {
            return;
        }
        entry = cache.get(key);
        if (entry == null) {
            // A new entry is added before the date check, so its first photo is always stored.
            entry = new PhotoEntry(this, (byte) 0);
            cache.put(key, entry);
        }
        // Only a strictly newer lastModified replaces the stored photo; an equal or older one is
        // dropped.
        if ((entry.date == null) || entry.date.before(lastModified)) {
            entry.date = lastModified;
            if (entry.photo != null) {
                // The old photo is merged into the new one before it replaces it.
                photo.photoMerge(entry.photo);
            }
            entry.photo = photo;
        }
    }

    /**
     * Observers are told the key was evicted even if nothing was cached under it.
     */
    public final void evictPhoto(String key) {
        // Fetches pending for the key are left in place.
        cache.remove(key);
        for (StringListener<FlickrPhoto> observer : observers) {
            handler.post(new StringCallbackRunner(this, observer, key));
        }
    }

    @Override
    public final String keyFor(FlickrPhoto photo) {
        // Throws NullPointerException for a null photo.
        return photo.getId();
    }

    @Override
    public final FlickrPhoto get(String key) {
        return getCachedPhoto(key);
    }

    @Override
    public final void store(FlickrPhoto photo, Date lastModified) {
        cachePhoto(photo, lastModified);
    }

    public PhotoInfoCache(ConnectivityManager connMgr, Handler handler, Flickr fapi,
                       NetworkMonitor monitor) {
        this.handler = handler;
        // LruCache counts entries here, so the limit is 20000 photos, not bytes.
        cache = new LruCache<String,PhotoEntry>(MAX_PHOTO_ENTRIES);
        observers = new HashSet<StringListener<FlickrPhoto>>();
        pending = new HashMap<String,PhotoListenerSet>();
        fetcher = new RequestQueue<FlickrPhotoInfoRequest,FlickrPhoto>(connMgr, handler, fapi,
              monitor);
        networkMonitor = monitor;
        // The listener registered here ignores network changes.
        networkMonitor.addListener(new PhotoInfoNetworkListener(this));
    }

}
