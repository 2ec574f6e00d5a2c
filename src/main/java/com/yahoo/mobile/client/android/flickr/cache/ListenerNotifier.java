/*
 * Runnable posted by PhotoTitleCallback that delivers a title request's status to one FlagListener
 * through onFlagProgress; the callback argument is not kept.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Passes a request's status to one listener.
 */
final class ListenerNotifier implements Runnable {
    private FlagListener listener;
    private int status;

    ListenerNotifier(PhotoTitleCallback callback, FlagListener listener, int status) {
        this.listener = listener;
        this.status = status;
    }

    @Override
    public void run() {
        listener.onFlagProgress(status);
    }
}
