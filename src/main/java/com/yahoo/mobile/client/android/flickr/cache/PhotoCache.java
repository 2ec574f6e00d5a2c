package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.camera.RecordingCallbacks;
import com.yahoo.mobile.client.android.flickr.data.ContentSource;
import com.yahoo.mobile.client.android.flickr.data.DateSectionKey;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pre-loads and caches and serves out photos based on the user's current position within
 * the timeline list
 */
public final class PhotoCache {
    /**
     * Up to 50 photo rows are requested forward from the starting day in one load.
     */
    private static final int PRELOAD_ROWS = 50;
    /**
     * Limit, in photo rows, on how far the backward walk goes before it stops.
     */
    private static final int PRELOAD_TRACK_ROWS = 25;
    static final int PHOTO_LIMIT = 1000;

    /**
     * Days currently being loaded, keyed by mode and day; an entry is removed when its load result
     * arrives or all its callbacks cancel.
     */
    final Map<CacheKey, RequestWaiters> pending;

    private final RequestQueue<LoadRequest, LoadResult> loader;
    final CameraRollCache cameraRollCache;
    final Handler handler;
    final PhotoInfoCache photoInfoCache;
    /**
     * Access-ordered map of day to photo ids, evicted least recently used first by LruCacheMap.
     */
    final LinkedHashMap<CacheKey, CachedPhotoIds> cache;
    private final NetworkMonitor networkNotifier;

    public PhotoCache(ConnectivityManager connectivityManager, Handler handler, Flickr api,
            NetworkMonitor networkNotifier, PhotoInfoCache photoInfoCache, CameraRollCache cameraRollCache) {
        this.handler = handler;
        this.photoInfoCache = photoInfoCache;
        this.cameraRollCache = cameraRollCache;
        this.loader = new RequestQueue<>(connectivityManager, handler, api, networkNotifier);

        this.pending = new HashMap<>();
        this.cameraRollCache.setPhotoCache(this);

        // Access order (true) makes reads count as use, so days the user keeps viewing stay
        // cached.
        cache = new LruCacheMap(this, 1333, 0.75f, true);
        this.networkNotifier = networkNotifier;
        this.networkNotifier.addListener(new NoOpNetworkListener(this));
    }

    /**
     * Requests photos matching a given day
     * @return An identifier representing the request, which can be used for cancellation
     */
    public RequestCallback requestPhotos(ContentSource dayList, Flickr.DateMode mode,
            DateSectionKey dayKey, boolean fetch, RequestCallback callback) {

        // take the cache key which describes what we're looking for
        CacheKey key = new CacheKey(mode, dayKey);

        // let's ensure we aren't already in the process of loading these photos
        RequestWaiters waiters = pending.get(key);
        DateSectionKey requestDay = dayKey;
        // A day already loading gets no second request; the caller joins the waiters and is
        // notified with that result.
        if (waiters != null) {
            // queue up behind the request already in progress
            waiters.callbacks.add(callback);
            return callback;

        } else if (!fetch) {
            // this isn't a full refresh operation, so check to see if we already have it in the cache
            // get the list of all photos for this day
            CachedPhotoIds cached = cache.get(key);
            // Null when any id is no longer in the photo store, which forces a fresh load below.
            FlickrPhoto[] photos = resolvePhotos(cached);
            if (photos != null) {
                // call onPhotosLoaded on next run loop
                handler.post(new PhotoResultNotifier(this, callback, dayList, dayKey, photos));
                return callback;
            }
        }

        // holds day keys to be passed to the loader
        LinkedHashMap<CacheKey, Integer> keyCounts = new LinkedHashMap<>();
        RequestGroup group = new RequestGroup();

        int totalPhotoCount = 0;
        DateSectionKey start = null;

        // preload adjacent days if possible
        if (dayList != null) {

            // locate this day in the content source
            totalPhotoCount = dayList.getBaseIndex();
            int index = dayList.findIndex(dayKey);
            if (index >= 0) {

                int preTrackCount = 0;

                // walk backwards until we hit a cached or pending day, or reach the track limit
                for (; index > 0; index--) {
                    DateSectionKey k = dayList.keyAt(index - 1);
                    int c = dayList.indexAt(index - 1);

                    // stop at a day which is already cached or being loaded
                    CacheKey ck = new CacheKey(mode, k);
                    // A cached or pending day ends the walk so one request never overlaps another.
                    if (cache.containsKey(ck) || pending.containsKey(ck)) {
                        break;
                    }

                    preTrackCount += c;
                    if (preTrackCount >= PRELOAD_TRACK_ROWS) {
                        // done, we've hit the tracking limit upstream
                        break;
                    }
                }

                int postTrackCount = 0;

                // now walk forward from this point
                for (int i = index; i < dayList.size() && postTrackCount < PRELOAD_ROWS; i++) {
                    DateSectionKey k = dayList.keyAt(i);
                    int c = dayList.indexAt(i);

                    // fetch this day if it isn't cached already
                    CacheKey ck = new CacheKey(mode, k);
                    // Breaking rather than skipping keeps the requested days contiguous, which the
                    // response offsets rely on.
                    if (!k.equals(dayKey) && (cache.containsKey(ck) || pending.containsKey(ck))) {
                        break;
                    }

                    // log the photo count for this day, as well as its key
                    // this is used for associating responses to requests
                    if (start == null) {
                        start = k;
                    }
                    postTrackCount += c;
                    keyCounts.put(ck, c);
                    requestDay = k;
                }

                // remember the last day covered by this request
                group.startDay = requestDay;
            }

        } else {
            // without a content source, request a fixed amount of photos starting at this day
            group.limit = PRELOAD_ROWS;

            // add this key to the list
            requestDay = dayKey;
            start = requestDay;
            keyCounts.put(new CacheKey(mode, requestDay), group.limit);
        }

        // Empty when the content source does not hold the requested day; the caller still gets
        // one empty callback.
        if (keyCounts.size() == 0) {
            // no errors and no results
            handler.post(new EmptyResultNotifier(this, callback));
        } else {
            // maps day keys to lists of callbacks
            // we generate a cache key here for uniqueness
            Map<CacheKey, RequestWaiters> waiterMap = new HashMap<>();

            for (Map.Entry<CacheKey, Integer> entry : keyCounts.entrySet()) {
                CacheKey k = entry.getKey();
                RequestWaiters w = new RequestWaiters();
                w.group = group;
                // Each day in the group holds one reference; the load is cancelled only when every
                // day has lost all its callbacks.
                group.refCount++;
                // The callback is attached only to the requested day, so it fires once even when
                // many days are fetched.
                if (k.day == dayKey || k.day.equals(dayKey)) {
                    // register this callback only on the day that we initially called with
                    // if we are populating by spanning multiple days, we don't want to duplicate
                    // the same callback on all of the days we are fetching
                    w.callbacks.add(callback);
                }
                // Cannot be reached while the walks above stop at pending days.
                if (pending.containsKey(k)) {
                    // this should never happen
                    throw new IllegalStateException("request already in progress");
                }
                waiterMap.put(k, w);
                pending.put(k, w);
            }

            ResultCallback l = new PhotoLoadCallback(this, waiterMap, totalPhotoCount, mode,
                    dayList, keyCounts);

            LoadRequest request = new LoadRequest(dayList, mode, start, group.startDay, group.limit, 0);
            group.loadHandle = loader.enqueue(request, l);
        }

        return callback;
    }

    /**
     * Attempts to cancel a pending request
     * @return True if the request was cancelled, false if it was either already completed
     * or if the id was invalid
     */
    public boolean cancelRequest(ContentSource dayList, Flickr.DateMode mode,
        DateSectionKey dayKey, int fetchKey, RequestCallback callback) {

        boolean result = false;
        CacheKey key = new CacheKey(mode, dayKey);
        RequestWaiters waiters = pending.get(key);
        if (waiters != null) {
            // Returns false when this callback was not waiting on the day.
            result = waiters.callbacks.remove(callback);
            if (waiters.callbacks.isEmpty()) {
                // remove the listener entry
                pending.remove(key);

                if (waiters.group.refCount > 0) {
                    waiters.group.refCount--;
                    // Only the last day of the group to empty cancels the shared load.
                    if (waiters.group.refCount == 0) {
                        // reference count has become zero, so cancel the request altogether
                        loader.cancel(new LoadRequest(dayList, mode, dayKey,
                                waiters.group.startDay, waiters.group.limit, 0), waiters.group.loadHandle);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the corresponding date section key for a given date mode
     * @param m the date mode
     * @param p the photo
     * @return the day of the photo, or null if it has none
     */
    private static DateSectionKey dayOf(Flickr.DateMode m, FlickrPhoto p) {
        DateSectionKey k = null;
        // Modes other than taken and created date yield null.
        if (m == Flickr.DateMode.TAKEN_DATE) {
            String day = TextUtil.trimToNull(p.getTakenDateDay());
            if (day != null) {
                k = DateSectionKey.parse(day);
            }
        } else if (m == Flickr.DateMode.CREATED_DATE){
            String day = TextUtil.trimToNull(p.getCreatedDateDay());
            if (day != null) {
                k = DateSectionKey.parse(day);
            }
        }
        return k;
    }

    /**
     * Gets the given photo at a particular position in a day list
     * @param mode the date mode
     * @param dayKey the day key to identify the day that the photo belongs to
     * @param position the index within the day of the photo
     * @return the cached photo, or null if it isn't cached
     */
    public FlickrPhoto getPhoto(Flickr.DateMode mode, DateSectionKey dayKey, int fetchKey, int position) {
        FlickrPhoto photo = null;

        // get the list of all photos for this day
        CacheKey key = new CacheKey(mode, dayKey);
        CachedPhotoIds cached = cache.get(key);
        if (cached != null && cached.photoIds != null && position >= 0 &&
                position < cached.photoIds.length) {
            String id = cached.photoIds[position];
            photo = photoInfoCache.getCachedPhoto(id);
        }

        return photo;
    }

    public String[] getPhotoIds(Flickr.DateMode mode, DateSectionKey dayKey, int fetchKey) {
        CacheKey key = new CacheKey(mode, dayKey);
        CachedPhotoIds cached = cache.get(key);
        // A copy, so callers cannot alter the cached ids.
        return (cached == null ? null : Arrays.copyOf(cached.photoIds, cached.photoIds.length));
    }

    public void evictBefore(Flickr.DateMode mode, int generation) {
        final Iterator<Map.Entry<CacheKey, CachedPhotoIds>> i =
                cache.entrySet().iterator();

        while (i.hasNext()) {
            final Map.Entry<CacheKey, CachedPhotoIds> entry = i.next();
            final CacheKey k = entry.getKey();
            final CachedPhotoIds fi = entry.getValue();
            // Only entries of the given mode and an older generation are dropped.
            if (k.mode == mode && fi.generation < generation) {
                i.remove();
            }
        }
    }

    /**
     * Drops the cached photo ids of every day in every date mode.
     */
    public void evictAll() {
        cache.clear();
    }

    public void removeEntry(Flickr.DateMode mode, DateSectionKey key, int fetchKey) {
        cache.remove(new CacheKey(mode, key));
    }

    /**
     * Reconstructs the photo count of each day from the photos returned by the server
     */
    LinkedHashMap<CacheKey, Integer> dayCountsOf(Flickr.DateMode mode, FlickrPhoto[] photos) {
        LinkedHashMap<CacheKey, Integer> newMap = new LinkedHashMap<>();

        // grab first item
        int pc = 0;
        int i;
        for (i = pc; i < photos.length; i++) {
            if (photos[i] != null) {
                break;
            }
        }

        if (i < photos.length) {
            pc = i;
            DateSectionKey k = dayOf(mode, photos[i]);
            for (int j = i + 1; pc < photos.length && j < photos.length; j++) {
                if (photos[j] != null) {
                    DateSectionKey l = dayOf(mode, photos[j]);
                    // A photo with no date in this mode makes dayOf return null and this call
                    // throw.
                    if (!l.equals(k)) {
                        CacheKey key = new CacheKey(mode, k);
                        newMap.put(key, j - pc);
                        pc = j;
                        k = l;
                    }
                }
            }

            // add last entry
            if (pc < photos.length) {
                CacheKey key = new CacheKey(mode, k);
                // The last day takes every remaining slot up to the end of the array.
                newMap.put(key, photos.length - pc);
            }
        }
        return newMap;
    }

    /**
     * Applies the differences between the given day counts and the source's day counts
     * @return the updated content source, or the given one if nothing changed
     */
    ContentSource applyDayCounts(Flickr.DateMode mode, ContentSource source,
            LinkedHashMap<CacheKey, Integer> newMap, LinkedHashMap<CacheKey, Integer> keyCounts) {
        if (newMap != null) {
            ArrayList<RecordingCallbacks> diffChanges = new ArrayList<>(newMap.size());
            int cursor1Index = -1;

            for (Map.Entry<CacheKey, Integer> e : newMap.entrySet()) {
                DateSectionKey k = e.getKey().day;
                int c = e.getValue();

                // The cursor is located once from the first day that the source contains.
                if (cursor1Index < 0 && source != null) {
                    cursor1Index = source.findIndex(k);
                }

                if (cursor1Index < 0 || source.findIndex(k) < 0) {
                    // this day isn't defined, so add it as a whole
                    diffChanges.add(new RecordingCallbacks(k, c));
                    continue;
                }

                // compare
                while (cursor1Index < source.size()) {
                    DateSectionKey k1 = source.keyAt(cursor1Index);
                    if (k.equals(k1)) {
                        break;
                    } else {
                        // Source days skipped before the match are missing from the server
                        // response, so their whole count is removed.
                        diffChanges.add(
                                new RecordingCallbacks(k1, 0 - source.indexAt(cursor1Index)));
                    }
                    cursor1Index++;
                }

                int existingCount = 0;
                if (cursor1Index < source.size()) {
                    existingCount = source.indexAt(cursor1Index);
                    cursor1Index++;
                }

                if (existingCount != c) {
                    diffChanges.add(new RecordingCallbacks(k, c - existingCount));
                }
            }

            // now remove any requested keys which no longer exist
            for (Map.Entry<CacheKey, Integer> e : keyCounts.entrySet()) {
                // Requested days the server returned nothing for lose the count they were
                // requested with.
                if (!newMap.containsKey(e.getKey())) {
                    DateSectionKey k2 = e.getKey().day;
                    if (k2 == null) {
                        continue;
                    }
                    int taken = e.getValue();
                    diffChanges.add(new RecordingCallbacks(k2, 0 - taken));
                }
            }

            if (diffChanges.size() > 0) {
                // create a new cursor based on the diff
                source = ContentSource.merge(source, diffChanges);
            }
        }
        return source;
    }

    /**
     * Caches the returned photos and the photo ids of each day
     */
    void storePhotoIds(Flickr.DateMode mode, LinkedHashMap<CacheKey, Integer> dayCounts,
            FlickrPhoto[] photos, int generation, Date date) {
        if (photos != null) {
            int photoStart = 0;
            for (FlickrPhoto p : photos) {
                photoInfoCache.cachePhoto(p, date);
            }

            for (Map.Entry<CacheKey, Integer> e : dayCounts.entrySet()) {
                CacheKey key = e.getKey();
                int photoEnd = e.getValue() + photoStart;

                // set cache value
                if (photos.length >= photoEnd) {
                    CachedPhotoIds existing = cache.get(key);
                    // Replaces only older generations, or for generation 0 an entry older than
                    // this response.
                    if (existing == null || existing.generation < generation ||
                            (generation == 0 && existing.timestamp.before(date))) {
                        String[] ids = new String[photoEnd - photoStart];
                        for (int i = photoStart; i < photoEnd; i++) {
                            ids[i - photoStart] = (photos[i] == null ? null : photos[i].getId());
                        }
                        cache.put(key, new CachedPhotoIds(ids, generation, date));
                    }
                }

                // point to the next photo
                photoStart = photoEnd;
            }
        }
    }

    /**
     * Posts the result to every callback waiting on a day
     */
    void notifyWaiters(RequestWaiters waiters, ContentSource dayList, ContentSource updatedDayList,
            DateSectionKey day, FlickrPhoto[] photos, int state) {
        for (RequestCallback callback : waiters.callbacks) {
            handler.post(new PhotosLoadedNotifier(this, callback, dayList, updatedDayList, day, photos, state));
        }
    }

    /**
     * Returns null when any non-null id is missing from the photo store; null ids map to null
     * slots.
     */
    private FlickrPhoto[] resolvePhotos(CachedPhotoIds cached) {
        FlickrPhoto[] photos = null;
        if (cached != null && cached.photoIds != null) {
            photos = new FlickrPhoto[cached.photoIds.length];
            for (int i = 0; i < photos.length; i++) {
                String id = cached.photoIds[i];
                if (id != null) {
                    FlickrPhoto p =
                            photoInfoCache.getCachedPhoto(id);
                    if (p == null) {
                        // set photos to null so we'll request these again
                        photos = null;
                        break;
                    }

                    photos[i] = p;
                } else {
                    photos[i] = null;
                }
            }
        }

        return photos;
    }
}
