/*
 * Carries a listener and a payload to the main thread and calls onResult with it; the FlickrApi
 * argument is not kept.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

final class ResultRunnable implements Runnable {
    private ResultListener listener;
    private Object payload;

    ResultRunnable(FlickrApi ignore, ResultListener listener, Object payload) {
        this.listener = listener;
        this.payload = payload;
    }

    @Override
    public void run() {
        this.listener.onResult(this.payload);
    }
}
