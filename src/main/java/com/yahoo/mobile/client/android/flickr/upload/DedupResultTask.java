/*
 * Runs on the uploader's handler with one duplicate-check outcome and reports it, retries it or
 * gives up. A NOT_READY status is checked again while the attempt is below 50. A 200 response
 * reports SUCCESS, with allowed meaning a duplicate was found and the duplicate's photo id as
 * info. Other statuses are retried when transient and connected, and otherwise end as CLIENT_ERROR
 * or NO_NETWORK.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

final class DedupResultTask implements Runnable {
    final DedupCallback callback;
    private Flickr.UploadDedupStatus dedupStatus;
    private int httpStatus;
    private String photoId;

    DedupResultTask(DedupCallback callback, Flickr.UploadDedupStatus status,
                    int httpStatus, String photoId) {
        this.callback = callback;
        this.dedupStatus = status;
        this.httpStatus = httpStatus;
        this.photoId = photoId;
    }

    @Override
    public final void run() {
        // After cancel, results still in flight are dropped, so the listener only hears CANCELLED.
        if (callback.uploader.paused) {
            return;
        }

        // If Flickr returns "not ready" status, schedule the check again after the
        // scheduled delay.
        if (dedupStatus == Flickr.UploadDedupStatus.NOT_READY
                && callback.attempt < 50) {
            // Attempt 49 schedules one more check as attempt 50. If that check is still NOT_READY,
            // it falls through to the status handling below, where a 200 reports SUCCESS with dup
            // false.
            callback.uploader.handler.postDelayed(new DedupNotReadyRetryTask(this),
                    callback.delayMillis);    // Retry deduplication check
            return;
        }

        if (httpStatus == 200) {
            // The allowed argument carries the duplicate flag here. True means the photo was
            // already uploaded.
            boolean dup = (dedupStatus == Flickr.UploadDedupStatus.DUP);
            callback.uploader.listener.onUploadStatus(
                    UploadResult.SUCCESS, dup, photoId);
        } else {
            NetworkInfo networkInfo = callback.uploader.connectivity.getActiveNetworkInfo();
            boolean connected = (networkInfo != null) && networkInfo.isConnected();

            boolean transientError = (httpStatus == -1) ||
                    (httpStatus >= 500 && httpStatus <= 599);

            // Retry on transient code
            boolean retry = connected && transientError;

            // This retry is not compared with the limit of 50, so transient errors keep retrying
            // while connected.
            if (retry) {
                callback.uploader.handler.postDelayed(new DedupRetryTask(this),
                        callback.delayMillis);
                return;
            } else if (connected || httpStatus != -1) {
                callback.uploader.listener.onUploadStatus(
                        UploadResult.CLIENT_ERROR, false, null);
                return;
            } else {
                callback.uploader.listener.onUploadStatus(
                        UploadResult.NO_NETWORK, false, null);
                return;
            }
        }
    }
}
