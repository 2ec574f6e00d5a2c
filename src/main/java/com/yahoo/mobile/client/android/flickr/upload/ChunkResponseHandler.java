/*
 * Turns the server's reply to one uploaded chunk into a ChunkResultRunnable and posts it on the
 * owner's handler, so the decision runs there. Success and failure both go through handleResponse,
 * with success passed as status 200, before the base telemetry class records the outcome. The
 * fields carry the chunk's index, timeout and retry count so the runnable can resend this chunk or
 * move on to the next one.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

final class ChunkResponseHandler extends FlickrRequestTelemetry {
    final FlickrResumableUpload owner;
    final int chunkIndex;
    final int timeoutMs;
    final int chunkRetryCount;

    ChunkResponseHandler(final FlickrResumableUpload owner, final Flickr flickr, final String requestType,
            final NetworkInfo networkInfo, final int retryCount, final int chunkIndex, final int timeoutMs,
            final int chunkRetryCount) {
        super(flickr, requestType, networkInfo, retryCount);
        this.owner = owner;
        this.chunkIndex = chunkIndex;
        this.timeoutMs = timeoutMs;
        this.chunkRetryCount = chunkRetryCount;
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
        synchronized (owner) {
            // The chunk is finished either way, so its in-flight progress goes back to 0 under the
            // owner's lock.
            owner.chunkProgress = 0;
        }
        final byte[] content = getContent();
        String result;
        // A missing body, or one of 1024 bytes or more, gives a null message; a shorter one is
        // decoded and trimmed, and blank text also becomes null.
        if (content == null || content.length >= 1024) {
            result = null;
        } else {
            result = TextUtil.trimToNull(new String(content));
        }
        final boolean fileReadError = isRequestFailedFileRead();
        final String retryAfter = TextUtil.trimToNull(getFirstResponseHeader("Flickr-Retry"));
        final int retryDelay = owner.parseTimeout(getFirstResponseHeader("Flickr-Retry-After"));
        final String range = TextUtil.trimToNull(getFirstResponseHeader("Range"));
        long resume = 0;
        // A Range such as "0-524287" splits into two parts and gives resume 524288, one past the
        // last stored byte; any other shape leaves resume at 0, and the right side must parse as a
        // long.
        if (range != null) {
            final String[] split = range.split("-");
            if (split.length == 2) {
                final Long right = Long.valueOf(split[1]);
                resume = right + 1;
            }
        }
        owner.handler.post(new ChunkResultRunnable(this, result, statusCode, fileReadError, resume, retryAfter,
                retryDelay));
    }
}
