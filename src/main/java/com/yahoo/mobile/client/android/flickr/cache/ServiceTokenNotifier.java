/*
 * Runnable posted by ServiceTokenCallback that gives one FlagListener the request's status through
 * onFlagProgress; the callback argument is not kept.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Passes a request's status to one listener.
 */
final class ServiceTokenNotifier implements Runnable {
    private FlagListener listener;
    private int status;

    ServiceTokenNotifier(ServiceTokenCallback callback, FlagListener listener, int status) {
        this.listener = listener;
        this.status = status;
    }

    @Override
    public void run() {
        listener.onFlagProgress(status);
    }
}
