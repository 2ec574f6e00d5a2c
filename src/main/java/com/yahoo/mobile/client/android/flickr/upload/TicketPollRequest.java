/*
 * Carries one ticket poll's attempt number and retry delay through the Flickr client's request.
 * When the request ends in success or failure, it hands the parsed ticket list and the HTTP status
 * to a TicketStatusRunnable on the polling task's handler. It then returns the superclass's value,
 * so the telemetry behaviour is kept.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrUploadTicket;

import java.net.HttpURLConnection;

final class TicketPollRequest extends FlickrRequestTelemetry {
    final TicketPollingTask pollingTask;
    final int attempt;
    final int retryDelayMs;

    TicketPollRequest(TicketPollingTask ticketPollingTask, Flickr flickr, String logTag,
            NetworkInfo networkInfo, int firstAttempt, int pollAttempt, int backoffMs) {
        super(flickr, logTag, networkInfo, firstAttempt);
        pollingTask = ticketPollingTask;
        attempt = pollAttempt;
        retryDelayMs = backoffMs;
    }

    @Override
    protected final int onSuccess() {
        postTicketStatus(HttpURLConnection.HTTP_OK);
        return super.onSuccess();
    }

    @Override
    protected final int onFailure(int httpStatus) {
        postTicketStatus(httpStatus);
        return super.onFailure(httpStatus);
    }

    /**
     * On success the status is always recorded as 200; on failure the server's code is kept, and
     * TicketStatusRunnable treats -1 and 5xx as retryable.
     */
    private void postTicketStatus(int httpStatus) {
        FlickrUploadTicket[] tickets = getUploadTicketList();
        pollingTask.handler.post(new TicketStatusRunnable(this, httpStatus, tickets));
    }
}
