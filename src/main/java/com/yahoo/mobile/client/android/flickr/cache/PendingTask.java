package com.yahoo.mobile.client.android.flickr.cache;


/**
 * Carries the entry and its result code to one listener; run has an empty body.
 */
final class PendingTask implements Runnable {
    private UserPreferenceEntry entry;
    private ShareQueueListener listener;
    private int resultCode;

    PendingTask(PreferenceUpdateQueue queue, ShareQueueListener altListener, UserPreferenceEntry entry, int errorCode) {
        this.listener = altListener;
        this.entry = entry;
        this.resultCode = errorCode;
    }

    @Override
    public final void run() {
    }
}
