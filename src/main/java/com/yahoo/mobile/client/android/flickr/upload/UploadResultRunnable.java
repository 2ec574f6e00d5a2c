/*
 * Runs on the upload task's handler and decides an attempt's outcome from the values the parser
 * collected. The checks run in order: any sign of success, then a failed file read, then the API
 * error code, then the HTTP status and connectivity. Retries are scheduled by posting a retry
 * runnable after the parser's delay, and that runnable restarts the upload with the next attempt
 * number. Every other branch reports exactly one result to the task's callback.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.NetworkInfo;

final class UploadResultRunnable implements Runnable {
    private UploadResponseParser owner;
    private int statusCode;
    private boolean fileReadFailed;

    UploadResultRunnable(UploadResponseParser uploadResponseParser, int httpStatus,
            boolean failedFileRead) {
        owner = uploadResponseParser;
        statusCode = httpStatus;
        fileReadFailed = failedFileRead;
    }

    @Override
    public final void run() {
        PhotoUploadTask task = owner.owner;
        boolean responseOk = owner.responseOk;
        Integer errorCode = owner.errorCode;
        String photoId = owner.photoId;
        String ticketId = owner.ticketId;
        int attempt = owner.attempt;
        int backoffMs = owner.timeoutMs;
        int bytesSent = owner.mUploadedBytes;

        // After cancel, CANCELLED has already been posted, so a late reply is dropped and no
        // second result is reported.
        if (task.cancelled) {
            return;
        }

        // Any ok status or ticket id counts as success, and so does a photo id when no error code
        // was parsed.
        if (responseOk || (errorCode == null && photoId != null && !photoId.isEmpty())
                || (ticketId != null && !ticketId.isEmpty())) {
            task.callback.onUploadResult(UploadResult.SUCCESS, photoId, ticketId);
        } else if (fileReadFailed) {
            task.callback.onUploadResult(UploadResult.FILE_READ_ERROR, null, null);
        } else if (errorCode != null) {
            new StringBuilder("Photo upload error for ").append(task.pendingUpload.getTitle())
                    .append(":  ").append(errorCode);
            // Codes 3, 105 and 106 retry; 4, 5, 8 and 93 give INVALID_PHOTO; 9 gives
            // DUPLICATE_PHOTO; 96 to 100 give AUTH_ERROR; 6 gives QUOTA; any other code, including
            // -1, gives CLIENT_ERROR.
            switch (errorCode) {
                case 3:
                case 105:
                case 106:
                    new StringBuilder("Transient server error for ")
                            .append(task.pendingUpload.getTitle()).append(", retrying in ").append(backoffMs)
                            .append(" ms");
                    // A retry has no attempt limit here; only its delay grows, capped by
                    // startUpload at 300000 ms.
                    task.handler.postDelayed(new UploadRetryRunnable(task, attempt, backoffMs),
                            backoffMs);
                    break;
                case 4:
                case 5:
                case 8:
                    task.callback.onUploadResult(UploadResult.INVALID_PHOTO, null, null);
                    break;
                case 93:
                    task.callback.onUploadResult(UploadResult.INVALID_PHOTO, null, null);
                    break;
                case 9:
                    // The photo id here comes from the duplicate_photo_id element parsed under a
                    // failed reply.
                    task.callback.onUploadResult(UploadResult.DUPLICATE_PHOTO, photoId, null);
                    break;
                case 96:
                case 97:
                case 98:
                case 99:
                case 100:
                    task.callback.onUploadResult(UploadResult.AUTH_ERROR, null, null);
                    break;
                case 6:
                    task.callback.onUploadResult(UploadResult.QUOTA, null, null);
                    break;
                default:
                    task.callback.onUploadResult(UploadResult.CLIENT_ERROR, null, null);
                    break;
            }
        } else {
            NetworkInfo networkInfo = task.connectivityManager.getActiveNetworkInfo();
            boolean isOnline = networkInfo != null && networkInfo.isConnected();
            // A -1 or 5xx while connected always retries, while 413 retries only below 209715200
            // bytes sent and before attempt 5, so it gets at most five retries (attempts 0 to 4).
            boolean transientFailure = isOnline
                    && (statusCode == -1
                    || (statusCode >= 500 && statusCode <= 599)
                    || (statusCode == 413
                    && bytesSent < 209715200
                    && attempt < 5
                    )
            );

            if (transientFailure) {
                task.handler.postDelayed(new UploadNetworkRetryRunnable(task, attempt, backoffMs),
                        backoffMs);
            } else {
                // A 413 that is not retried gives INVALID_PHOTO even while offline, because it is
                // checked before the NO_NETWORK case.
                if (statusCode == 413) {
                    task.callback.onUploadResult(UploadResult.INVALID_PHOTO, null, null);
                } else if (!isOnline && statusCode == -1) {
                    task.callback.onUploadResult(UploadResult.NO_NETWORK, null, null);
                } else {
                    task.callback.onUploadResult(UploadResult.CLIENT_ERROR, null, null);
                }
            }
        }
    }
}
