/*
 * Request callback for the checksum-prepare call made by UserChecksumPoller.poll. On success or
 * failure it posts a ChecksumStatusTask to the poller's handler with the HTTP status and any
 * checksum info, so status handling and retries run there. It carries the attempt and delay that
 * the retry tasks pass back to poll.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrChecksumInfo;

/**
 * Handler for checksum request callbacks.
 *
 */
final class UserChecksumCallback extends FlickrRequestTelemetry {

    final UserChecksumPoller poller;
    final int attempt;
    final int delayMillis;

    UserChecksumCallback(UserChecksumPoller poller, Flickr flickr,
                                String requestType, NetworkInfo networkInfo,
                                int originalAttempt, int attempt, int delayMillis) {
        super(flickr, requestType, networkInfo, originalAttempt);
        this.poller = poller;
        this.attempt = attempt;
        this.delayMillis = delayMillis;
    }

    @Override
    protected final int onSuccess() {
        // Success is passed on as 200, which together with checksum info sends ChecksumStatusTask
        // down its success path.
        notifyStatus(200);
        return super.onSuccess();
    }

    @Override
    protected final int onFailure(int statusCode) {
        notifyStatus(statusCode);
        return super.onFailure(statusCode);
    }

    private void notifyStatus(int httpStatus) {
        // The info may be null. ChecksumStatusTask then takes its error path even with status 200.
        FlickrChecksumInfo checksumInfo = this.getChecksumInfo();
        poller.handler.post(new ChecksumStatusTask(this, httpStatus, checksumInfo));
    }
}
