/*
 * Posted to the handler when a request covers no days, and tells the callback with all-null
 * arguments.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class EmptyResultNotifier implements Runnable {
    private RequestCallback callback;

    EmptyResultNotifier(PhotoCache cache, RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onPhotosLoaded(null, null, null);
    }
}
