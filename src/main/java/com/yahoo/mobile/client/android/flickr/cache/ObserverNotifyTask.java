package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Observer notification for a newly queued change; it has no effect when run.
 */
final class ObserverNotifyTask implements Runnable {
    private com.crashlytics.android.c.bt observer;
    private PrefsChange change;

    ObserverNotifyTask(PhotoActionQueue queue, com.crashlytics.android.c.bt listener, PrefsChange change) {
        this.observer = listener;
        this.change = change;
    }

    public final void run() {
    }
}
