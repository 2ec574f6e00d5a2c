/*
 * Scroll prefetcher that requests photos from the Flickr client ahead of display and tracks each
 * in-flight request by photo id. prefetchItemWith starts at most one request per id and stores a
 * generated tag for it in pendingRequests. prefetchItem removes that entry and cancels the request
 * by its tag. When a response fails with -1 or a 5xx code, RemoveTagTask is posted on mainHandler
 * to clear the entry, so a later prefetch for that id can send again.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.flickr.common.prefetch.PrefetchCallback;
import com.yahoo.mobile.client.android.flickr.common.prefetch.ScrollPrefetcher;
import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.photolist.PhotoRecordListener;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrHelper;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link com.yahoo.mobile.client.android.flickr.common.prefetch.ScrollPrefetcher} for Photos.
 */
public class PhotoLoader extends ScrollPrefetcher {
    /**
     * May be null. Response listeners check it before reading fields or reporting telemetry.
     */
    final PhotoRecordListener listener;
    private final Flickr flickr;
    /**
     * Maps photo id to request tag for requests that have been sent and not yet removed. It is
     * written by the prefetch calls and by RemoveTagTask.
     */
    final Map<String, Integer> pendingRequests = new HashMap<String, Integer>();
    /**
     * Bound to the main looper, so removals triggered by responses run on the main thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final String TAG = "ck";

    @Override
    public final void prefetchItem(final Object request) {
        FlickrPhoto photo = (FlickrPhoto) request;
        if (photo == null) {
            return;
        }
        String id = photo.getId();
        if (id != null) {
            // Removing the entry first means a later prefetchItemWith for this id sends a new
            // request.
            Integer tag = pendingRequests.remove(id);
            if (tag != null) { // cancel existing request.
                flickr.cancelGetPhoto(tag);
            }
        }
    }

    @Override
    public final void prefetchItemWith(final Object request, final PhotoSize size) {
        FlickrPhoto photo = (FlickrPhoto) request;
        if (photo == null || size == null) {
            return;
        }

        String id = photo.getId();
        if (id == null) {
            return;
        }

        // Past 200 entries the map is emptied, not trimmed, so ids from cleared entries may be
        // requested again while their first requests are still open.
        if (pendingRequests.size() > 200) { // sanity check for any leaks.
            pendingRequests.clear();
        }

        if (pendingRequests.containsKey(id)) { // so this request is already sent, waiting for response
            return;
        }

        // The tag is stored so prefetchItem can cancel this exact request.
        int tag = FlickrHelper.getInstance().generateTag();
        pendingRequests.put(id, tag);
        // The size's max dimension sets the requested resolution. The listener keeps the id so a
        // failure can drop exactly this entry.
        flickr.getPhoto(photo, new PhotoResponseListener(this, id), size.getMaxDimension(), tag);
    }

    public PhotoLoader(final PrefetchCallback<FlickrPhoto> callback,
                       final PhotoRecordListener listener,
                       final Flickr flickr,
                       final int scrollPrefetchDistance) {
        // super must run first, so callback has already been handed to the base class before its
        // null check here.
        super(callback, scrollPrefetchDistance);
        if (callback == null) {
            throw new IllegalArgumentException("delegate should not be null.");
        }
        if (flickr == null) {
            throw new IllegalArgumentException("flickr should not be null.");
        }
        this.flickr = flickr;
        this.listener = listener;
    }
}
