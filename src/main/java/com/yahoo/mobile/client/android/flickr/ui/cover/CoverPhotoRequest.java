package com.yahoo.mobile.client.android.flickr.ui.cover;

import android.graphics.Bitmap;
import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * CoverPhotoRequest is a subclass of {@link FlickrRequestTelemetry} whose success
 * yields a cropped bitmap, which is added to the photo cache.
 */
final class CoverPhotoRequest extends FlickrRequestTelemetry {
    // requested size of the cropped cover photo
    private int width;
    private int height;

    /**
     * These fields are read by the posted Runnables, which keep this request as their owner.
     */
    final Flickr flickr;
    final String cacheKey;
    final BitmapCallback listener;

    /**
     * Cover Photo Request, a subclass of {@link FlickrRequestTelemetry}.
     * @param width                 the intended crop width
     * @param height                the intended crop height
     * @param flickr1               for caching the bitmap
     * @param cacheKey              for caching the bitmap
     * @param bitmapCallback        delegate
     */
    CoverPhotoRequest(final Flickr flickr, final String endpoint, final NetworkInfo netInfo, final int cacheFlags,
        int width, int height, Flickr flickr1, String cacheKey, BitmapCallback bitmapCallback) {
        // The cacheFlags argument is not forwarded; the superclass always receives 0.
        super(flickr, endpoint, netInfo, 0);
        this.width = width;
        this.height = height;
        this.flickr = flickr1;
        this.cacheKey = cacheKey;
        this.listener = bitmapCallback;
    }

    /**
     * The bitmap is decoded and cropped to width by height. If decoding yields null, the listener
     * is never called on success.
     */
    @Override
    protected final int onSuccess() {
        Bitmap bitmap = getBitmap(null, width, height, FlickrResponseListener.ScaleType.SCALE_CROP);
        if (bitmap != null) {
            // cache in main thread
            CoverPhotoLoader.mainHandler.post(new CoverCacheWriter(this, bitmap));
            // notify listener in UI thread
            CoverPhotoLoader.mainHandler.post(new CoverListenerNotifier(this, bitmap));
        }
        // The cache write is posted before the listener notification, so the cache already holds
        // the bitmap when the listener runs.
        return super.onSuccess();
    }

    /**
     * On failure the listener receives null on the main thread.
     */
    @Override
    protected final int onFailure(final int code) {
        // the message is built but not logged
        String tag = CoverPhotoLoader.getTag();
        String message = "load cover photo failed: " + code;
        CoverPhotoLoader.mainHandler.post(new CoverFailureNotifier(this));
        return super.onFailure(code);
    }
}
