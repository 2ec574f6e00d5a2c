/*
 * Runs on the poller's handler with the outcome of one checksum request and decides whether to
 * report it, retry it or stop. A 200 response with checksum info is reported as SUCCESS, carrying
 * the status text. Upload is allowed only when that status is "ready"; any other status schedules
 * ChecksumRetryTask. Failed requests are retried through ChecksumErrorRetryTask when they look
 * transient, and otherwise end as CLIENT_ERROR or NO_NETWORK.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.share.flickr.FlickrChecksumInfo;

final class ChecksumStatusTask implements Runnable {
    final UserChecksumCallback source;
    private int httpStatus;
    private FlickrChecksumInfo checksumInfo;

    ChecksumStatusTask(UserChecksumCallback s, int status, FlickrChecksumInfo info) {
        source = s;
        httpStatus = status;
        checksumInfo = info;
    }

    @Override
    public final void run() {
        // The flag is cleared first, so a pause or poll that follows sees no pending poll. A
        // result that arrives while paused is dropped, and no retry is scheduled for it.
        source.poller.pollScheduled = false;
        if (source.poller.paused) {
            return;
        }

        boolean retry = false;  // True to retry (maybe after delay)
        boolean read;   // True if checksum status was successfully read

        if (httpStatus == 200 && checksumInfo != null) {
            String status = checksumInfo.getStatus();

            StringBuilder sb = new StringBuilder();
            sb.append("Got user checksum status for user: ").append(source.poller.userId);
            sb.append(", status: ").append(status);
            sb.append(", remaining: ").append(checksumInfo.getPhotoRemaining());

            // The comparison ignores case. For example, "READY" gives retry false and allowed
            // true, while "pending" gives allowed false and a follow-up poll.
            retry = !"ready".equalsIgnoreCase(status);
            read = true;

            if (retry) {
                source.poller.listener.onUploadStatus(UploadResult.SUCCESS, false, status);
            } else {
                source.poller.listener.onUploadStatus(UploadResult.SUCCESS, true, status);
            }

        } else {
            read = false;

            NetworkInfo networkInfo = source.poller.connectivity.getActiveNetworkInfo();
            boolean connected = (networkInfo != null) && networkInfo.isConnected();

            // A status of -1 counts as transient, as does any status from 500 to 599.
            boolean transientError = (httpStatus == -1) ||
                    (httpStatus >= 500 && httpStatus <= 599);

            // Retry on transient code
            retry = connected && transientError;

            // This retry raises the attempt count by one. The flag is set before posting so that a
            // poll call in the meantime does nothing.
            if (retry) {
                source.poller.pollScheduled = true;
                source.poller.handler.postDelayed(
                        new ChecksumErrorRetryTask(this), source.delayMillis);
            } else if (connected || (httpStatus != -1)) {
                StringBuilder sb = new StringBuilder();
                sb.append("Error querying user checksum status for ").append(source.poller.userId);
                source.poller.listener.onUploadStatus(UploadResult.CLIENT_ERROR, false, null);
            } else {
                source.poller.listener.onUploadStatus(UploadResult.NO_NETWORK, false, null);
            }
        }

        // Only the success path reaches this, because read stays false on errors. The error path
        // has already posted its own retry.
        if (read && retry) {
            source.poller.pollScheduled = true;
            source.poller.handler.postDelayed(new ChecksumRetryTask(this), source.delayMillis);
        }
    }
}
