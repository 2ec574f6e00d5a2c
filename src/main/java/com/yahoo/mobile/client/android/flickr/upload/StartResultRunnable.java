/*
 * Runs on the uploader's handler and turns the reply to a start-upload request into one listener
 * result or a delayed retry. Known server messages are matched by prefix before the status is
 * checked, so a rejection message wins even on a 302. A 302 with a Location reports SUCCESS with
 * that Uri. Otherwise the Flickr-Retry policy and connectivity choose between a final failure and
 * a RetryStartRunnable.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.NetworkInfo;
import android.net.Uri;

final class StartResultRunnable implements Runnable {
    final StartResumableResponseHandler response;
    private String errorMessage;
    private int httpResult;
    private Uri uri;
    private String retryPolicy;
    private int retryAfterDelay;

    StartResultRunnable(final StartResumableResponseHandler response, final String result, final int statusCode,
            final Uri location, final String retryPolicy, final int retryAfterDelay) {
        this.response = response;
        errorMessage = result;
        httpResult = statusCode;
        uri = location;
        this.retryPolicy = retryPolicy;
        this.retryAfterDelay = retryAfterDelay;
    }

    @Override
    public final void run() {
        // Results that arrive after cancel() are dropped without telling the listener.
        if (response.uploader.cancelled) {
            return;
        }
        // All of the video rejection messages map to INVALID_PHOTO, while "User not found" maps to
        // AUTH_ERROR.
        if (errorMessage != null
                && errorMessage.startsWith("Restricted videos cannot be uploaded")) {
            response.uploader.listener.onResult(UploadResult.INVALID_PHOTO, null, 0);
        } else if (errorMessage != null && errorMessage.startsWith("Video size,")
                && errorMessage.contains("invalid or exceeds")) {
            response.uploader.listener.onResult(UploadResult.INVALID_PHOTO, null, 0);
        } else if (errorMessage != null && errorMessage.startsWith("Duplicate of")
                && errorMessage.contains("with status,")) {
            response.uploader.listener.onResult(UploadResult.DUPLICATE_PHOTO, null, 0);
        } else if (errorMessage != null && errorMessage
                .startsWith("Video uploads not allowed")) {
            response.uploader.listener.onResult(UploadResult.INVALID_PHOTO, null, 0);
        } else if (errorMessage != null && errorMessage
                .startsWith("User blocked video uploads")) {
            response.uploader.listener.onResult(UploadResult.INVALID_PHOTO, null, 0);
        } else if (errorMessage != null && errorMessage
                .startsWith("Video upload only allowed on pro accounts")) {
            response.uploader.listener.onResult(UploadResult.INVALID_PHOTO, null, 0);
        } else if (errorMessage != null && errorMessage.startsWith("User not found")) {
            response.uploader.listener.onResult(UploadResult.AUTH_ERROR, null, 0);
        } else if (httpResult == 302 && uri != null) {
            new StringBuilder("Initiated resumable upload for: ").append(response.uploader.pendingUpload.getFileUri())
                    .append(", uri: ").append(uri);
            response.uploader.listener.onResult(UploadResult.SUCCESS, uri, 0);
        } else if ("never".equalsIgnoreCase(retryPolicy)) {
            response.uploader.listener.onResult(UploadResult.INVALID_PHOTO, null, 0);
        } else if ("file".equalsIgnoreCase(retryPolicy)) {
            int backoffDelay = retryAfterDelay;
            if (backoffDelay <= 0) {
                backoffDelay = response.retryDelay;
            }
            response.uploader.listener.onResult(UploadResult.DELAY_RETRY, null, backoffDelay);
        } else {
            final NetworkInfo networkInfo = response.uploader.connectivityManager.getActiveNetworkInfo();
            final boolean isConnected = networkInfo != null && networkInfo.isConnected();
            // Retrying needs a connection and either status -1 or a 5xx status; unlike chunk
            // replies, there is no "chunk" policy and no 429 case here.
            final boolean resumable = isConnected && (httpResult == -1 || (httpResult >= 500 && httpResult <= 599));
            if (resumable) {
                int backoffDelay = retryAfterDelay;
                if (backoffDelay <= 0) {
                    backoffDelay = response.retryDelay;
                }
                // Retry just the start call
                new StringBuilder("Retrying starting resumable upload for: ")
                        .append(response.uploader.pendingUpload.getFileUri()).append(" delay: ").append(backoffDelay);
                // startResumableUpload checks cancelled again, so a cancel during the wait stops
                // the retry.
                response.uploader.handler.postDelayed(new RetryStartRunnable(this), backoffDelay);
            } else if (!isConnected && httpResult == -1) {
                response.uploader.listener.onResult(UploadResult.NO_NETWORK, null, 0);
            } else {
                new StringBuilder("Error starting resumable upload for: ")
                        .append(response.uploader.pendingUpload.getFileUri());
                response.uploader.listener.onResult(UploadResult.CLIENT_ERROR, null, 0);
            }
        }
    }
}
