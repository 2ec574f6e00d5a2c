/*
 * Delayed task posted by RequestQueue.scheduleRetry; when run it has the queue execute the
 * request, passing the doubled interval for any attempt after it.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class RetryRunnable implements Runnable {
    private RequestQueue owner;
    private FlickrRequest request;
    private long delay;

    RetryRunnable(final RequestQueue owner, final FlickrRequest request, final long delay) {
        this.owner = owner;
        this.request = request;
        this.delay = delay;
    }

    @Override
    public final void run() {
        RequestQueue.runRequest(owner, request, delay);
    }
}
