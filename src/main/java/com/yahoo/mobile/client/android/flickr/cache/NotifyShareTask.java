/*
 * A runnable that pairs a preference-queue listener with one ShareRequest; the queue argument is
 * not stored, and run has an empty body.
 */
package com.yahoo.mobile.client.android.flickr.cache;


final class NotifyShareTask implements Runnable {
    private PreferenceUpdateQueueListener listener;
    private ShareRequest request;

    NotifyShareTask(PreferenceUpdateQueue queue, PreferenceUpdateQueueListener altListener, ShareRequest request) {
        this.listener = altListener;
        this.request = request;
    }

    @Override
    public final void run() {
    }
}
