/*
 * Receives the callbacks for one Flickr photo download and posts the outcome to the source's
 * main-thread handler as DeliverBitmapTask or FailureRetryTask. It captures the photo id, cache
 * key, pending request, retry count and retry delay, so the posted tasks can spot stale results
 * and schedule the next retry. logTelemetry forwards the request's timing and byte counts to the
 * source's overlay listener when one is set.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class PhotoDownloadListener extends FlickrResponseListener {

    final String photoId;
    final String cacheKey;
    final FlickrPhotoSource source;

    PendingRequest request;
    private String overlayLabel;
    private String overlayTag;
    private long startTime;
    int retryCount = 0;
    /**
     * FailureRetryTask waits this long before retrying, and RetryRequestTask passes it back to
     * requestPhoto to be doubled.
     */
    int maxRetryDelay = 0;

    public PhotoDownloadListener(FlickrPhotoSource source, FlickrPhoto photo, PendingRequest request, 
            int retryCount, int maxRetryDelay, String cacheKey) {
        this.source = source;
        this.photoId = photo.getId();
        this.cacheKey = cacheKey;
        this.request = request;
        // The overlay title and description are captured now, so telemetry reports the values that
        // were current when the request started.
        overlayLabel = source.overlayListener != null ? source.overlayListener.getTitle() : null;
        overlayTag = source.overlayListener != null ? source.overlayListener.getDescription() : null;
        startTime = System.currentTimeMillis();
        this.maxRetryDelay = maxRetryDelay;
        this.retryCount = retryCount;
    }

    @Override
    public final int onSuccess() {
        synchronized (source) {
            // This locks the source to pair with setPhoto's synchronized swap. A source with no
            // photo id does not skip delivery.
            if (source.getPhotoId() != null && !source.getPhotoId().equals(photoId)) {
                return super.onSuccess();
            }
        }
        
        // The cache is checked first. Otherwise the response is decoded through the inherited
        // getBitmap to fit the decode size, and a null result is reported as failure by
        // DeliverBitmapTask.
        Bitmap bitmap = source.flickr.getPhotoCache(cacheKey, request.decodeSize);
        if (bitmap == null) {
            bitmap = getBitmap(null, request.decodeSize.width, request.decodeSize.height, FlickrResponseListener.ScaleType.SCALE_FIT);
        }
        source.handler.post(new DeliverBitmapTask(this, bitmap));
        return super.onSuccess();
    }

    @Override
    public final int onFailure(final int errorCode) {
        // A cancelled request posts nothing, so no retry or failure notice follows.
        if (!isRequestCancelled()) {
            new StringBuilder("Photo download error: ").append(errorCode);
            // Only -1 and 5xx errors are retryable. Every other code, including 302, goes to
            // FailureRetryTask's non-retry branch.
            boolean shouldRetry =
                    (errorCode == -1) || (errorCode >= 500 && errorCode <= 599);
            // the failure is handled on the main thread
            source.handler.post(new FailureRetryTask(this, shouldRetry, errorCode));
        }
        return super.onFailure(errorCode);
    }
    
    @Override
    protected final void logTelemetry(int requestID, int bytesSentServer, int errorCode) {
        super.logTelemetry(requestID, bytesSentServer, errorCode);
        // When the error is -1 and bytesSentServer is negative, that negative value is reported as
        // the error code instead.
        if (errorCode == -1 && bytesSentServer < 0) {
            errorCode = bytesSentServer;
        }
        if (source.overlayListener != null) {
            
            source.overlayListener.onPhotoFields(overlayTag, startTime, mTimeTotalMs, getUrl(), 
                    mDownloadedBytes, mUploadedBytes, mTimeSSLMs, errorCode, retryCount, 
                    overlayLabel, mTimeDNSMs, mTimeConnectMs, mTimeFirstByteMs, 0L, mServerAddr);
        }
    }
}
