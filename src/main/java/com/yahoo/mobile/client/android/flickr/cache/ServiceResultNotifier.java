/*
 * Runnable that passes one service-list result and its status to a single ResultListener when run.
 * The data may be from a failed request, so it is delivered together with the status.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrService;

final class ServiceResultNotifier implements Runnable {
    private FlickrService[] services;
    private int status;
    private ResultListener callback;

    ServiceResultNotifier(final ServiceCacheCallback owner, final ResultListener callback, final FlickrService[] services, final int status) {
        this.callback = callback;
        this.services = services;
        this.status = status;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        callback.onResult(services, status);
    }
}
