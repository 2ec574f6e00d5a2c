package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Observer result notification; it has no effect when run.
 */
final class ObserverCallbackTask implements Runnable {
    private QueueActionListener parent;
    private com.crashlytics.android.c.bt observer;
    private int status;

    ObserverCallbackTask(QueueActionListener parent, com.crashlytics.android.c.bt listener, int status) {
        this.parent = parent;
        this.observer = listener;
        this.status = status;
    }

    public final void run() {
    }
}
