package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.data.ContentSource;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Receives one load response and splits it into per-day results for every waiter in the group.
 */
final class PhotoLoadCallback implements ResultCallback {
    private PhotoCache cache;
    private Map<CacheKey, RequestWaiters> pendingByKey;
    private int photoCount;
    private Flickr.DateMode mode;
    private ContentSource dayList;
    private LinkedHashMap<CacheKey, Integer> keyCounts;

    PhotoLoadCallback(PhotoCache cache, Map<CacheKey, RequestWaiters> pendingByKey, int photoCount,
            Flickr.DateMode mode, ContentSource dayList, LinkedHashMap<CacheKey, Integer> keyCounts) {
        this.cache = cache;
        this.pendingByKey = pendingByKey;
        this.photoCount = photoCount;
        this.mode = mode;
        this.dayList = dayList;
        this.keyCounts = keyCounts;
    }

    @Override
    public void onResult(Object request, FlickrCursor cursor, Date date, int fetchKey) {
        LoadResult result = (LoadResult)request;

        for (Map.Entry<CacheKey, RequestWaiters> entry : pendingByKey.entrySet()) {
            // Pending entries are cleared first so callbacks may start new requests for these
            // days.
            cache.pending.remove(entry.getKey());
        }

        if (fetchKey == 0) {
            // get a list of all the queried days, based the data returned from the server
            final LinkedHashMap<CacheKey, Integer> newMap;
            ContentSource intermediateResults;

            // the updated day list we will be returning to the callbacks
            ContentSource newCursor;
            // A mismatched total means days changed on the server, so day counts are rebuilt from
            // the photos themselves.
            if (result.totalCount != photoCount) {
                // if the total count doesn't reconcile, then reconstruct day events
                // from the data returned from the server
                newMap = cache.dayCountsOf(mode, result.photos);
                intermediateResults = cache.applyDayCounts(mode, dayList, newMap, keyCounts);

                // update day list
                ContentSource cachedDayList = cache.cameraRollCache.getCached(mode);
                // Applying the diff twice to the same list would double the changes.
                if (dayList != null && dayList.equals(cachedDayList)) {
                    // the cached day list already received the changes above
                    newCursor = intermediateResults;
                } else {
                    // diff the cached day list with newly returned data
                    newCursor = cache.applyDayCounts(mode, cachedDayList, newMap, keyCounts);
                }
                cache.cameraRollCache.putCached(mode, newCursor);
            } else {
                newMap = keyCounts;
                intermediateResults = dayList;
                // Null tells callbacks the day list did not change.
                newCursor = null;
            }

            // populate photo cache
            cache.storePhotoIds(mode, newMap, result.photos, photoCount, date);

            // sift through each day key in our pending list
            int photoStart = 0;
            for (Map.Entry<CacheKey, Integer> e : newMap.entrySet()) {
                CacheKey key = e.getKey();
                int dayCount = e.getValue();

                // see if anyone is waiting
                RequestWaiters waiters = pendingByKey.remove(key);

                if (waiters != null) {
                    // Gives the waiters null photos instead of throwing when the response holds
                    // fewer photos than expected.
                    if (photoStart > result.photos.length) {
                        // photoStart should never exceed the length of the result array
                        // if it does, then something catastrophic happened
                        com.crashlytics.android.Crashlytics.logException(
                                new IndexOutOfBoundsException("Received less photos than expected. photoStart=" + photoStart +
                                        "; photos.length=" + result.photos.length +
                                        "; newMap=" + (result.totalCount != photoCount)));
                        cache.notifyWaiters(waiters, intermediateResults, null, key.day, null, fetchKey);
                    } else {
                        // copy out the photos to be specific to this day
                        FlickrPhoto[] sparse = Arrays.copyOfRange(result.photos, photoStart,
                                photoStart + dayCount);

                        // fire callbacks
                        cache.notifyWaiters(waiters, intermediateResults, newCursor, key.day, sparse, fetchKey);
                    }
                }
                // point to the next photo
                photoStart += dayCount;
            }

            // any request which hasn't been fulfilled should get a 0-length result
            Set<Map.Entry<CacheKey, RequestWaiters>> all = pendingByKey.entrySet();
            for (Map.Entry<CacheKey, RequestWaiters> entry : all) {
                final CacheKey key = entry.getKey();
                final RequestWaiters requestWaiters = pendingByKey.get(key);
                cache.notifyWaiters(requestWaiters, intermediateResults, newCursor,
                        key.day, new FlickrPhoto[0], fetchKey);
            }
        } else {
            // error
            // notify all callbacks that there was an error
            Set<Map.Entry<CacheKey, RequestWaiters>> all = pendingByKey.entrySet();
            for (Map.Entry<CacheKey, RequestWaiters> entry : all) {
                final CacheKey key = entry.getKey();
                final RequestWaiters requestWaiters = pendingByKey.get(key);
                cache.notifyWaiters(requestWaiters, dayList, null, key.day, null, fetchKey);
            }
        }
    }
}
