/*
 * Loads a Flickr photo through the Flickr client. The bitmap cache is checked first; otherwise a
 * download starts whose PhotoDownloadListener posts DeliverBitmapTask or FailureRetryTask back
 * onto the main-thread handler. pendingRequests de-duplicates in-flight downloads by decode size
 * and scale type. Entries are added in requestPhoto and removed by the posted tasks, by a failed
 * start, or by cancelRequests. Retries re-enter requestPhoto with a growing count and delay.
 * setPhoto cancels pending work before swapping the photo, and the posted tasks drop any result
 * whose photo id no longer matches.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.photolist.PhotoRecordListener;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrHelper;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.HashSet;
import java.util.Set;

/**
 * Photo source that loads and caches a Flickr photo
 */
public class FlickrPhotoSource extends BasePhotoSource {

    @SuppressWarnings("unused")
    static final String TAG = "c";

    final Flickr flickr;
    /**
     * The handler is bound to the main looper, so tasks posted from download callbacks run on the
     * main thread, where the notify methods require them to run.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Membership uses PendingRequest equality, which ignores requestId. Two requests with the same
     * decode size and scale type therefore count as one.
     */
    Set<PendingRequest> pendingRequests = new HashSet<PendingRequest>();

    private FlickrPhoto photo;
    PhotoRecordListener overlayListener;

    public FlickrPhotoSource(Flickr flickr, FlickrPhoto photo) {
        this.flickr = flickr;
        this.photo = photo;
    }

    public void setPhoto(FlickrPhoto info) {
        // Requests for the old photo are cancelled first. The synchronized swap pairs with the
        // synchronized id check in PhotoDownloadListener.onSuccess.
        cancelRequests();
        synchronized (this) {
            photo = info;
        }
    }

    @Override
    public final String getPhotoId() {
        return photo != null ? photo.getId() : null;
    }

    @Override
    public final int getWidth() {
        return photo != null ? photo.getWidth() : -1;
    }

    @Override
    public final int getHeight() {
        return photo != null ? photo.getHeight() : -1;
    }

    @Override
    public final boolean isVideo() {
        return photo != null ? photo.isVideo() : false;
    }

    @Override
    public final void cancelRequests() {
        for (PendingRequest pr : pendingRequests) {
            flickr.cancelGetPhoto(pr.requestId);
        }
        pendingRequests.clear();
    }

    /**
     * Decides which cache key to use. A null maxLoadRatio returns the bare id without touching
     * decodeSize. If the requested PhotoSize has a smaller max dimension than the size the decode
     * dimension maps to, the bitmap would be blown up past its source. It is then stored under the
     * "#pixelated" key, so it is not confused with a sharp bitmap of the same decode size.
     */
    private static String buildCacheKey(String photoId, final FlickrDecodeSize decodeSize,
            final PhotoSize maxLoadRatio) {
        if (maxLoadRatio == null) {
            return photoId;
        } else {
            int decodeDimension = Math.max(decodeSize.width, decodeSize.height);
            PhotoSize decodingScale = PhotoSize.forDimension(decodeDimension);
            if (maxLoadRatio.getMaxDimension() < decodingScale.getMaxDimension()) {
                return photoId + "#pixelated";
            }
            return photoId;
        }
    }

    @Override
    public final Bitmap getBitmap(final FlickrDecodeSize decodeSize, final PhotoSize scaleType) {
        // A null or non-positive decode size returns null and starts no request.
        if(decodeSize == null) {
            return null;
        }
        if (decodeSize.width <= 0 || decodeSize.height <= 0) {
            return null;
        }
        PhotoSize ratio = scaleType;
        // Deriving the ratio from the decode size makes buildCacheKey compare equal sizes, so the
        // bare-id key is used.
        if (ratio == null) {
            int decodeDimension = Math.max(decodeSize.width, decodeSize.height);
            ratio = PhotoSize.forDimension(decodeDimension);
        }
        String cacheKey = buildCacheKey(getPhotoId(), decodeSize, ratio);
        Bitmap bitmap = flickr.getPhotoCache(cacheKey, decodeSize);
        if(bitmap != null) {
            return bitmap;
        }

        // On a cache miss the method returns null at once. The bitmap arrives later through
        // onBitmapLoaded, or the failure through onLoadingChanged.
        requestPhoto(cacheKey, 0, 0, decodeSize, ratio);
        return null;
    }

    final void requestPhoto(String cacheKey, int retryCount, int retryIndex,
            FlickrDecodeSize decodeSize, PhotoSize photoSize) {
        int maxRetryDelay = 0;
        // retryIndex is the previous delay, and the new delay doubles it, capped at 2000 ms. A
        // first attempt gets 50 ms. FailureRetryTask waits that long before the next retry, so the
        // waits run 50, 100, 200, 400 and 800 ms.
        if (retryIndex == 0) {
            maxRetryDelay = 50;
        } else {
            maxRetryDelay = retryIndex << 1;
            if (maxRetryDelay >= 2000) {
                maxRetryDelay = 2000;
            }
        }

        // The tag becomes the PendingRequest's requestId. cancelRequests later cancels by this
        // tag, not by the id returned from getPhoto.
        int tag = FlickrHelper.getInstance().generateTag();
        PendingRequest request = new PendingRequest(tag, decodeSize, photoSize);

        // If we're already waiting for this image, then don't start another request
        if (!pendingRequests.add(request)) {
            // An identical download is already in flight, so its delivery serves this caller as
            // well.
            return;
        }
        
        // The constructor reads photo.getId(), so photo must not be null by this point.
        PhotoDownloadListener listener = new PhotoDownloadListener(
                this, photo, request, retryCount, maxRetryDelay,
                cacheKey);

        long requestId = flickr.getPhoto(photo, listener, photoSize.getMaxDimension(), tag);
        // A request id of 0 means the request never started. The entry is removed from
        // pendingRequests, so a later identical request can start again.
        if (requestId == 0L) {
            pendingRequests.remove(request);
            // error
            StringBuilder sb = new StringBuilder("Flickr.getPhoto() failure. errorCode=");
            sb.append(requestId);

            // Only a retry that fails to start reports failure. A first attempt that fails to
            // start stays silent.
            if (retryCount > 0) {
                notifyLoadingChanged(false);
            }
        } else if (retryCount == 0) {
            // Only the first attempt announces the decode size; retries do not repeat it.
            notifyDecodeSizeChanged(decodeSize);
        }
    }
    
    @Override
    public final Bitmap getCachedBitmap(FlickrDecodeSize decodeSize) {
        // getCachedBitmap and getCachedCount look only under the bare-id key, so "#pixelated"
        // entries are invisible to them.
        String cacheKey = buildCacheKey(getPhotoId(), null, null);
        return flickr.getPhotoCache(cacheKey, decodeSize);
    }

    @Override
    public final Bitmap getBestMatchBitmap(FlickrDecodeSize decodeSize, PhotoSize maxLoadRatio) {
        // The null ratio makes buildCacheKey return the bare id for this lookup too.
        String cacheKey = buildCacheKey(getPhotoId(), decodeSize, null);
        return flickr.getPhotoCacheBestMatch(cacheKey, decodeSize);
    }

    @Override
    public final int getCachedCount(FlickrDecodeSize min, FlickrDecodeSize max) {
        String cacheKey = buildCacheKey(getPhotoId(), null, null);
        return flickr.getPhotoCacheCount(cacheKey, min, max);
    }

    @Override
    public final FlickrPhoto getPhoto() {
        return photo;
    }

    @Override
    public final void setOverlayListener(PhotoRecordListener overlayListener) {
        this.overlayListener = overlayListener;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FlickrPhotoSource)) {
            return false;
        }
        FlickrPhotoSource that = (FlickrPhotoSource) o;
        // Equality and hash are by photo URL, so both need a non-null photo. Because setPhoto
        // changes the photo, the hash changes with it, and an instance already held in a hashed
        // collection stays filed under the old URL.
        return photo.getUrl().equals(that.photo.getUrl());
    }

    @Override
    public int hashCode() {
        return photo.getUrl().hashCode();
    }
}
