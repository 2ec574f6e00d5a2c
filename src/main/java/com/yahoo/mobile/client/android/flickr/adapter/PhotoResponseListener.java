/*
 * Response handler for one prefetch photo request. On a failure coded -1 or 5xx it schedules
 * removal of the photo's pending entry. When the request is logged, it forwards timing, byte
 * counts and server address to the loader's record listener.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class PhotoResponseListener extends FlickrResponseListener {
    final PhotoLoader loader;
    final String photoId;
    private String userId;
    private String sessionId;
    private long startTime;

    PhotoResponseListener(final PhotoLoader loader, final String photoId) {
        this.loader = loader;
        this.photoId = photoId;

        // These values are captured once when the request is created, together with the start
        // time, so the telemetry reports values from that moment.
        this.userId = loader.listener != null ? loader.listener.getTitle() : null;
        this.sessionId = loader.listener != null ? loader.listener.getDescription() : null;
        this.startTime = System.currentTimeMillis();
    }

    @Override
    protected final int onSuccess() {
        return super.onSuccess();
    }

    @Override
    protected final int onFailure(final int errorCode) {
        // For example, 503 clears the entry, while 404 keeps it, which blocks new requests for
        // that id until it is cleared another way.
        boolean remove = errorCode == -1 || (errorCode >= 500 && errorCode <= 599);
        if (remove) {
            loader.mainHandler.post(new RemoveTagTask(this));
        }
        return super.onFailure(errorCode);
    }

    @Override
    protected final void logTelemetry(final int method, final int status,
                                      final int errorCode) {
        super.logTelemetry(method, status, errorCode);
        // For example, errorCode -1 with status -3 reports -3, and errorCode 404 reports 404.
        int result = errorCode == -1 && status < 0 ? status : errorCode;
        if (loader.listener != null) {
            loader.listener.onPhotoFields(sessionId, startTime, mTimeTotalMs, getUrl(),
                    mDownloadedBytes, mUploadedBytes, mTimeSSLMs, result, 0,
                    userId, mTimeDNSMs, mTimeConnectMs, mTimeFirstByteMs, 0L, mServerAddr);
        }
    }
}
