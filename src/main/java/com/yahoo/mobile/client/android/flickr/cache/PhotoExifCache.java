package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoExif;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The service that provides information about a photo to the app.
 * 
 */
public class PhotoExifCache {
    /** Cache for retrieved photo exif data. */
    private final LruCache<String, PhotoExifEntry> exifCache;

    /** In-flight exif requests with associated callbacks. */
    /* package */final Map<String, PendingExifRequest> pendingRequests;

    /** The handler used for delivery of callbacks. */
    /* package */final Handler handler;

    // Manages network requests and responses
    private final RequestQueue<PhotoExifRequest, FlickrPhotoExif[]> requestQueue;
    private final NetworkMonitor networkMonitor;

    static {
        // This only loads the class name; the result is discarded.
        PhotoExifCache.class.getName();
    }

    /**
     * The exif cache holds at most 100 entries, counted per entry by LruCache.
     */
    public PhotoExifCache(ConnectivityManager connMgr, Handler handler, Flickr flickr,
            NetworkMonitor networkMonitor) {
        this.handler = handler;
        exifCache = new LruCache<String, PhotoExifEntry>(100);
        pendingRequests = new HashMap<String, PendingExifRequest>();
        requestQueue = new RequestQueue<PhotoExifRequest, FlickrPhotoExif[]>(connMgr,
                handler, flickr, networkMonitor);
        this.networkMonitor = networkMonitor;
        this.networkMonitor.addListener(new PhotoExifNetworkListener(this));
    }

    // Returns the exif data from the cache or from the network.
    public final PhotoExifCallback requestExif(String photoId,
            final boolean refresh, PhotoExifCallback callback) {
        // Callers for a photo already being fetched join that request; refresh does not force a
        // new fetch here.
        PendingExifRequest pendingRequest = pendingRequests.get(photoId);
        if (pendingRequest != null) {
            pendingRequest.callbacks.add(callback);
            return callback;
        }

        // Look in exif cache.
        PhotoExifEntry entry = exifCache.get(photoId);
        // Unlike the context caches, this lookup ignores the refresh flag, so any cached exif is
        // served.
        if (entry != null && entry.exifs != null) {
            // Always deliver results via the handler
            handler.post(new PhotoExifDelivery(this, callback, entry));
            return callback;
        } else {
            pendingRequest = new PendingExifRequest();
            pendingRequests.put(photoId, pendingRequest);
            pendingRequest.callbacks.add(callback);
            requestQueue.enqueue(new PhotoExifRequest(this, photoId),
                    new PhotoExifResponseHandler(this, photoId, pendingRequest));
        }

        return callback;
    }

    // Store the exif to the cache unless a newer entry is present.
    public final void storeExif(Date date, String photoId,
                                      FlickrPhotoExif[] exifs) {
        // Null exif arrays are not stored, so a failed or empty parse keeps any older data.
        if (exifs == null || photoId == null) {
            return;
        }
        PhotoExifEntry entry = exifCache.get(photoId);
        if (entry == null) {
            entry = new PhotoExifEntry();
            exifCache.put(photoId, entry);
        }
        if (entry.date == null || entry.date.before(date)) {
            entry.date = date;
            entry.exifs = exifs;
        }
    }
}
