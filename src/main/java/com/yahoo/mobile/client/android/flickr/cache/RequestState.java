/*
 * Per-request bookkeeping for RequestQueue: the callbacks waiting on a request, an expired flag
 * the sweeper checks, and a timestamp.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.LinkedList;
import java.util.List;

final class RequestState {
    final List<ResultCallback> callbacks;
    boolean expired;
    long timestamp;

    private RequestState(RequestQueue owner) {
        callbacks = new LinkedList<ResultCallback>();
    }

    RequestState(RequestQueue owner, byte marker) {
        this(owner);
    }
}
