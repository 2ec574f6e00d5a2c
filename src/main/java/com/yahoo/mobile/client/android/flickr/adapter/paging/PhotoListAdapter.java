/*
 * Serves a list of requests as photos, using each request's type field as the photo id. getEntry
 * reads the photo info cache and, on a miss, records a PendingRequest and starts a load. That
 * load's PhotoListCallback removes the request and reports the entry as updated. The pending set
 * is shared with that callback, and onObserversEmpty unregisters whatever is still pending. Hit
 * and miss counts are always 0 and isEmpty is always false, so BaseLazyAdapter's catch-up on
 * re-registration finds nothing to report.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.PhotoInfoCache;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.flickr.cache.base.ChangeKind;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Adapter over a fixed list of requests whose photos are fetched asynchronously
 * through {@link PhotoInfoCache}.
 */
public final class PhotoListAdapter extends BaseLazyAdapter {

    /**
     * Package-visible so PhotoListCallback can remove its own request when the load finishes.
     */
    final Set<PendingRequest> pendingRequests = new HashSet<PendingRequest>();
    private List<Request> items;
    private PhotoInfoCache photoInfoCache;

    PhotoListAdapter(String name, List<Request> items, PhotoInfoCache photoInfoCache, Handler handler) {
        super(name, handler);
        if (items == null || photoInfoCache == null) throw new IllegalArgumentException();

        this.items = items;
        this.photoInfoCache = photoInfoCache;
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final int maxSize() {
        return size();
    }

    @Override
    public final boolean isFull() {
        return false;
    }

    @Override
    public final String getFilePath(int index) {
        Request r = getItem(index);
        if (r == null) return null;
        // The request's type field holds the photo id.
        return r.type;
    }

    @Override
    public final Object getEntry(int index) {
        Request r = getItem(index);
        if (r == null) return null;
        String photoId = r.type;
        if (photoId == null) return null;
        FlickrPhoto p = photoInfoCache.getCachedPhoto(photoId);
        if (p == null) {
            PendingRequest pr = new PendingRequest();
            pr.photoId = photoId;
            // The callback keeps index so observers learn which entry to redraw.
            pr.callback = new PhotoListCallback(this, pr, index);
            pendingRequests.add(pr);
            photoInfoCache.getOrLoadPhoto(pr.photoId, r.title, r.subtitle, false, pr.callback);
        }
        return p;
    }

    private Request getItem(int index) {
        if (index < 0 || index >= items.size()) return null;
        return items.get(index);
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void close() {
    }

    @Override
    public final boolean isClosed() {
        // Closed only when no requests remain, for example after remove has taken the last one.
        return items.isEmpty();
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final void remove(int index) {
        if (index < 0 || index >= items.size()) return;
        items.remove(index);
        // Observers get a one-item REMOVE at the old index; the positions after it shift down by
        // one.
        notifyObservers(false, index, 1, ChangeKind.REMOVE);
    }

    @Override
    public final int getHitCount() {
        // With both counts constant at 0, tryEdit never sends a RESET catch-up for this adapter.
        return 0;
    }

    @Override
    public final int getMissCount() {
        return 0;
    }

    @Override
    protected final void onObserversEmpty() {
        Iterator<PendingRequest> i = pendingRequests.iterator();
        while (i.hasNext()) {
            PendingRequest pr = i.next();
            // The entry is removed from the set before cancelling, so a callback fired during
            // the cancel finds it already gone.
            i.remove();
            photoInfoCache.unregister(pr.photoId, pr.callback);
        }
    }
}
