/*
 * A runnable holding one user-preference entry, its result code and a preference-queue listener;
 * the queue argument is not stored, and run has an empty body.
 */
package com.yahoo.mobile.client.android.flickr.cache;


final class PendingTask implements Runnable {
    private UserPreferenceEntry entry;
    private PreferenceUpdateQueueListener listener;
    private int resultCode;

    PendingTask(PreferenceUpdateQueue queue, PreferenceUpdateQueueListener altListener, UserPreferenceEntry entry, int errorCode) {
        this.listener = altListener;
        this.entry = entry;
        this.resultCode = errorCode;
    }

    @Override
    public final void run() {
    }
}
