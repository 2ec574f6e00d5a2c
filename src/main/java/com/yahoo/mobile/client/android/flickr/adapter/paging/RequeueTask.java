/*
 * Posted 500 ms after a page that left more to load; on the main thread it removes the page
 * request from the adapter's listener registry.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;

final class RequeueTask implements Runnable {
    private PersonPageRequest request;
    private FlickrRequestTelemetry callback;

    RequeueTask(PersonPageRequest request, FlickrRequestTelemetry callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.request.adapter.queue.removeListener(this.callback);
    }
}
