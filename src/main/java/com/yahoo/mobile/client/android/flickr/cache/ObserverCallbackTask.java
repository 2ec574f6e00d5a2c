/*
 * Pairs one preference listener with the status of a finished queued request; QueueActionListener
 * posts one of these per listener, and run has an empty body.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ObserverCallbackTask implements Runnable {
    private QueueActionListener parent;
    private PrefsChangeListener observer;
    private int status;

    ObserverCallbackTask(QueueActionListener parent, PrefsChangeListener listener, int status) {
        this.parent = parent;
        this.observer = listener;
        this.status = status;
    }

    public final void run() {
    }
}
