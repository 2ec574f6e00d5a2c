/*
 * Request callback for a duplicate check. On success or failure it reads any dedup result and
 * posts a DedupResultTask to the uploader's handler, so the result is handled there rather than on
 * the callback's thread. It carries the attempt and delay that DedupUploader.scheduleDedup set,
 * which the retry tasks later reuse.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrUploadDedup;

/**
 * Handler for deduplication request callbacks.
 *
 */
final class DedupCallback extends FlickrRequestTelemetry {

    final DedupUploader uploader;
    final int attempt;
    final int delayMillis;

    DedupCallback(DedupUploader uploader, Flickr flickr, String requestType,
                         NetworkInfo networkInfo, int originalAttempt, int attempt,
                         int delayMillis) {
        // DedupUploader passes the same value for originalAttempt and attempt.
        super(flickr, requestType, networkInfo, originalAttempt);
        this.uploader = uploader;
        this.attempt = attempt;
        this.delayMillis = delayMillis;
    }

    @Override
    protected final int onSuccess() {
        // Success is passed on as HTTP 200, which DedupResultTask treats as a completed check.
        notifyResult(200);
        return super.onSuccess();
    }

    @Override
    protected final int onFailure(int statusCode) {
        notifyResult(statusCode);
        return super.onFailure(statusCode);
    }

    private void notifyResult(int httpStatus) {
        String duplicatePhotoId = null;
        FlickrUploadDedup dedup = this.getUploadDedupResult();
        Flickr.UploadDedupStatus dupStatus;
        // With no dedup result, the check counts as NOT_DUP with a null photo id. For example, a
        // 503 failure with no result posts NOT_DUP with 503, and DedupResultTask then decides
        // whether to retry from the status.
        if (dedup != null) {
            dupStatus = dedup.getIsDuplicate();
            duplicatePhotoId = dedup.getPhotoId();
        } else {
            dupStatus = Flickr.UploadDedupStatus.NOT_DUP;
        }
        uploader.handler.post(new DedupResultTask(this, dupStatus,
                httpStatus, duplicatePhotoId));
    }
}
