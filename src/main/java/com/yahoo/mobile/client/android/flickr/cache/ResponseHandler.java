/*
 * Response listener that RequestQueue hands to a request's execute call, built on
 * FlickrRequestTelemetry. On success or failure it reads the status, code, message, parsed result
 * and cursor in the calling context, then posts a ResponseRunnable to the queue's handler, where
 * the queue's state is changed.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

final class ResponseHandler extends FlickrRequestTelemetry {

    final RequestQueue owner;
    final FlickrRequest request;
    final RequestState state;
    /**
     * Holds the retry interval for this attempt, not a time; ResponseRunnable passes it to
     * rescheduleRequest.
     */
    final long startTime2;
    final boolean retry;

    ResponseHandler(final RequestQueue handler, final Flickr flickr, final String method,
                     final NetworkInfo networkInfo, final int id, final FlickrRequest request,
                     final RequestState state, final long interval, final boolean retry) {
        // The id argument is ignored; 0 is always passed up.
        super(flickr, method, networkInfo, 0);
        this.owner = handler;
        this.request = request;
        this.state = state;
        this.startTime2 = interval;
        this.retry = retry;
    }

    @Override
    protected final int onSuccess() {

        // Success goes down the shared path with 200 as its error code.
        return handleResponse(200);
    }

    @Override
    protected final int onFailure(final int otherFailures) {

        return handleResponse(otherFailures);
    }

    private int handleResponse(final int errorCode) {
        final String checkStat = getStat();
        final int checkCode = getCode();
        final String checkMsg = getMessage();
        // Parsing runs here, before posting, reading from this object, the listener the request
        // was executed with.
        final Object result = request.parse(this);
        final FlickrCursor cursor = getCursorInfo();

        final ResponseRunnable runnable =
            new ResponseRunnable(this, checkStat, cursor, result, checkCode, checkMsg, errorCode);

        owner.handler.post(runnable);

        // Returns 0 for both outcomes.
        return 0;
    }
}
