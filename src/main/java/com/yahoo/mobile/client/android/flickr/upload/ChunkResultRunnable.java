/*
 * Runs on the owner's handler and decides what one chunk reply means for the whole upload. Server
 * messages are matched by prefix first, then the status code, the file-read flag and the
 * Flickr-Retry policy, and the first match wins. The outcome is one of three things: a final
 * UploadResult to the owner's callback, a ResumeChunkRunnable that sends the next chunk, or a
 * delayed RetryChunkRunnable that resends this one. It reads and writes the owner's uploadedBytes
 * and chunkProgress.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.NetworkInfo;

final class ChunkResultRunnable implements Runnable {
    final ChunkResponseHandler response;
    private String errorMessage;
    private int httpResult;
    private boolean fileReadError;
    private long serverOffset;
    private String retryPolicy;
    private int retryAfterDelay;

    ChunkResultRunnable(final ChunkResponseHandler response, final String errorMessage, final int httpResult,
            final boolean fileReadError, final long serverOffset, final String retryPolicy, final int retryAfterDelay) {
        this.response = response;
        this.errorMessage = errorMessage;
        this.httpResult = httpResult;
        this.fileReadError = fileReadError;
        this.serverOffset = serverOffset;
        this.retryPolicy = retryPolicy;
        this.retryAfterDelay = retryAfterDelay;
    }

    @Override
    public final void run() {
        // This is the offset the server should report if the whole chunk was stored; e.g.
        // uploadedBytes 1048576 and chunkSize 524288 give 1572864.
        final long expectedOffset = response.owner.uploadedBytes + response.owner.chunkSize;
        // A reply that arrives after cancellation is dropped without calling the callback.
        if (response.owner.cancelled) {
            return;
        }
        if (errorMessage != null && errorMessage.startsWith("Resumable upload id not found")) {
            // A positive chunkIndex makes this a cancel instead of an invalid ticket.
            if (response.chunkIndex > 0) {
                response.owner.callback.onResult(UploadResult.CANCELLED, null, 0);
            } else {
                response.owner.callback.onResult(UploadResult.INVALID_TICKET, null, 0);
            }
        } else if (errorMessage != null
                && errorMessage.startsWith("Specified file size out of limits")) {
            response.owner.callback.onResult(UploadResult.INVALID_PHOTO, null, 0);
        } else if (errorMessage != null
                && errorMessage.startsWith("Problem with Content-Range specified")) {
            response.owner.callback.onResult(UploadResult.CLIENT_ERROR, null, 0);
        } else if (errorMessage != null
                && errorMessage.startsWith("MD5 check on the final file failed")) {
            response.owner.callback.onResult(UploadResult.FILE_READ_ERROR, null, 0);
        } else if (errorMessage != null && errorMessage.startsWith("Duplicate of")
                && errorMessage.contains("with status,")) {
            response.owner.callback.onResult(UploadResult.DUPLICATE_PHOTO, null, 0);
        } else if (errorMessage != null
                && errorMessage.startsWith("Restricted videos cannot be uploaded")) {
            response.owner.callback.onResult(UploadResult.INVALID_PHOTO, null, 0);
        } else if (errorMessage != null && httpResult == 200) {
            new StringBuilder("Completed upload for: ").append(response.owner.uploadUri).append(", ticket: ")
                    .append(errorMessage);
            response.owner.callback.onResult(UploadResult.SUCCESS, errorMessage, 0);
        } else if (httpResult == 200) {
            new StringBuilder("Completed upload for: ").append(response.owner.uploadUri)
                    .append(", but ticket parse error.");
            response.owner.callback.onResult(UploadResult.CANCELLED, null, 0);
        } else if (fileReadError) {
            new StringBuilder("Error reading upload file for: ").append(response.owner.uploadUri);
            response.owner.callback.onResult(UploadResult.FILE_READ_ERROR, null, 0);
        } else if (httpResult == 308 && serverOffset >= expectedOffset) {
            if (serverOffset > expectedOffset) {
                new StringBuilder("Resuming upload for: ").append(response.owner.uploadUri)
                        .append(", expected offset: ").append(expectedOffset).append(", new offset: ")
                        .append(serverOffset);
            }
            // The server has everything up to the new offset; continue with the next chunk.
            response.owner.chunkProgress = 0;
            response.owner.uploadedBytes = serverOffset;
            // The next chunk is posted rather than called directly, so it starts only after this
            // runnable returns.
            response.owner.handler.post(new ResumeChunkRunnable(this));
        } else if (httpResult == 429
                || "file".equalsIgnoreCase(retryPolicy)) {
            // Back off and retry from the start of the upload.
            int backoffDelay = retryAfterDelay;
            // A missing or non-positive Flickr-Retry-After falls back to the chunk's timeoutMs;
            // e.g. -1 with timeoutMs 30000 passes 30000 as the callback's delay.
            if (backoffDelay <= 0) {
                backoffDelay = response.timeoutMs;
            }
            new StringBuilder("Retry upload from start for: ").append(response.owner.uploadUri).append(", offset: ")
                    .append(response.owner.uploadedBytes).append(", http result: ").append(httpResult)
                    .append(", delay: ").append(backoffDelay);
            response.owner.callback.onResult(UploadResult.DELAY_RETRY, null, backoffDelay);
        } else if ("never".equalsIgnoreCase(retryPolicy)) {
            // A "never" policy ends the upload as INVALID_PHOTO with no retry.
            response.owner.callback.onResult(UploadResult.INVALID_PHOTO, null, 0);
        } else {
            final NetworkInfo networkInfo = response.owner.connectivityManager.getActiveNetworkInfo();
            final boolean isConnected = networkInfo != null && networkInfo.isConnected();
            // The chunk is retried only on a connected device, and only for status -1, a 5xx
            // status or a "chunk" policy; e.g. 503 while connected retries, while 404 while
            // connected ends as CLIENT_ERROR.
            final boolean resumable = isConnected
                    && (httpResult == -1 || (httpResult >= 500 && httpResult <= 599)
                            || "chunk".equalsIgnoreCase(retryPolicy));
            if (resumable) {
                // Retry the last chunk only.
                int chunkDelay = retryAfterDelay;
                if (chunkDelay <= 0) {
                    chunkDelay = response.timeoutMs;
                }
                new StringBuilder("Transient error, retrying. Delay: ").append(chunkDelay);
                response.owner.handler.postDelayed(new RetryChunkRunnable(this), chunkDelay);
            } else if (!isConnected && httpResult == -1) {
                // Status -1 while offline is the only failure here that passes the owner's
                // ticketId instead of null.
                response.owner.callback.onResult(UploadResult.NO_NETWORK, response.owner.ticketId, 0);
            } else {
                new StringBuilder("Error uploading a chunk for: ").append(response.owner.uploadUri).append(", offset: ")
                        .append(response.owner.uploadedBytes).append(", http result: ").append(httpResult);
                response.owner.callback.onResult(UploadResult.CLIENT_ERROR, null, 0);
            }
        }
    }
}
