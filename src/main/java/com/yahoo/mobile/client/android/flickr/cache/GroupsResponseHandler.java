/*
 * Handles a finished photo-context fetch that PhotoContextCache.requestGroups started. It clears
 * the photo's pending entry. On success it stores each album and group in its own cache and
 * records their ids in the photo's PhotoContextEntry. It then posts deliveries to both callback
 * sets of the shared PendingRequest, because requestPhotoSets and requestGroups both join
 * whichever fetch is in flight.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoContext;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

import java.util.Date;

/* package */ class GroupsResponseHandler implements ResultCallback {
    GroupsResponseHandler(PhotoContextCache cache, String key,
            PendingRequest pendingRequest) {
        this.cache = cache;
        this.key = key;
        this.pendingRequest = pendingRequest;
    }

    @Override
    public void onResult(Object item, FlickrCursor cursor, Date date, int status) {
        FlickrPhotoContext photoContext = (FlickrPhotoContext) item;
        // Removed before anything is delivered, so a later request starts a new fetch instead of
        // joining this finished one.
        cache.pendingRequests.remove(key);

        // Cache photo set info.
        if (status == 0 && key != null) {
            // The entry is created on success even when photoContext is null; it then keeps null
            // id arrays, so getCachedGroups returns null and the next request goes back to the
            // network.
            PhotoContextEntry entry = cache.photoContexts.get(key);
            if (entry == null) {
                entry = new PhotoContextEntry();
                cache.photoContexts.put(key, entry);
            }
            if (photoContext != null) {
                FlickrPhotoSet[] photoSets = photoContext.getAlbumList();
                // Sized to the album list, and empty when that list is null. A null album keeps a
                // null slot so positions match: albums a, null and c give ids {a, null, c}.
                String[] photoSetIndex = new String[photoSets == null ? 0 : photoSets.length];

                if (photoSets != null) {
                    int i = 0;
                    for (FlickrPhotoSet photoSet : photoSets) {
                        // Store the set itself in the photo set cache.
                        cache.photoSetCache.store(photoSet, date);

                        // Remember the ids of all photo sets to which this
                        // photo belongs.
                        if (photoSet == null) {
                            photoSetIndex[i] = null;
                        } else {
                            photoSetIndex[i] = photoSet.getId();
                        }
                        i++;
                    }
                }

                FlickrGroup[] groups = photoContext.getGroupList();
                String[] groupIds = new String[groups == null ? 0 : groups.length];

                if (groups != null) {
                    int i = 0;
                    for (FlickrGroup group : groups) {
                        // Store the group itself in the group cache.
                        cache.groupCache.cacheGroup(group, date);

                        // Remember the ids of all groups to which this
                        // photo belongs.
                        if (group == null) {
                            groupIds[i] = null;
                        } else {
                            groupIds[i] = group.getId();
                        }
                        i++;
                    }
                }

                // Only replace the existing entry if it was older.
                if (entry.date == null || entry.date.before(date)) {
                    // Reached only when the stored date is missing or older; an earlier-dated
                    // response has still updated the album and group caches above.
                    entry.date = date;
                    entry.albumIds = photoSetIndex;
                    entry.groupIds = groupIds;
                }
            }
        }

        // Deliveries use the response's own lists rather than the cache and run for every status,
        // so a failure with no context sends null.
        FlickrPhotoSet[] photoSets = photoContext != null ? photoContext.getAlbumList() : null;
        for (PhotoSetsCallback callback : pendingRequest.photoSetCallbacks) {
            cache.handler.post(new PhotoSetsIndexedDelivery(cache, callback, photoSets, status));
        }

        FlickrGroup[] groups = photoContext != null ? photoContext.getGroupList() : null;
        for (GroupsCallback callback : pendingRequest.groupCallbacks) {
            cache.handler.post(new GroupsIndexedDelivery(cache, callback, groups, status));
        }
    }

    private PhotoContextCache cache;
    private String key;
    private PendingRequest pendingRequest;
}
