/*
 * Receives the reply to the start-upload request and posts a StartResultRunnable, carrying the
 * extracted headers and body, to the uploader's handler. Success is handled as status 200, after
 * which the base telemetry class records the outcome. retryDelay and startRetryCount come from
 * startResumableUpload and are read back by the retry runnables.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.NetworkInfo;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

final class StartResumableResponseHandler extends FlickrRequestTelemetry {
    final ResumableUploader uploader;
    final int retryDelay;
    final int startRetryCount;

    StartResumableResponseHandler(final ResumableUploader uploader, final Flickr flickr, final String requestType,
            final NetworkInfo networkInfo, final int retryCount, final int retryDelay, final int startRetryCount) {
        super(flickr, requestType, networkInfo, retryCount);
        this.uploader = uploader;
        this.retryDelay = retryDelay;
        this.startRetryCount = startRetryCount;
    }

    @Override
    protected final int onSuccess() {
        handleResponse(200);
        return super.onSuccess();
    }

    @Override
    protected final int onFailure(final int statusCode) {
        handleResponse(statusCode);
        return super.onFailure(statusCode);
    }

    private void handleResponse(final int statusCode) {
        String locationString = TextUtil.trimToNull(getFirstResponseHeader("Location"));
        // A blank or missing Location gives a null Uri, which keeps StartResultRunnable from
        // reporting success on a 302.
        Uri location = (locationString == null ? null : Uri.parse(locationString));
        String retryAfter = TextUtil.trimToNull(getFirstResponseHeader("Flickr-Retry"));
        // This local retryDelay shadows the field: it holds the server's Flickr-Retry-After value,
        // or -1 when absent, while the field holds the computed backoff.
        int retryDelay = ResumableUploader.parseRetryAfter(getFirstResponseHeader(
                "Flickr-Retry-After"));
        byte[] content = getContent();
        String result;
        if (content == null || content.length >= 1024) {
            result = null;
        } else {
            result = TextUtil.trimToNull(new String(content));
        }
        uploader.handler.post(new StartResultRunnable(this, result, statusCode, location, retryAfter, retryDelay));
    }
}
