/*
 * Runnable that answers a listener from the connected-services cache with status 0. It reads
 * owner.cached.services when it runs, not when it is built.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ServiceCachedNotifier implements Runnable {
    private ConnectedServicesCache owner;
    private ResultListener callback;

    ServiceCachedNotifier(final ConnectedServicesCache owner, final ResultListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        callback.onResult(owner.cached.services, 0);
    }
}
