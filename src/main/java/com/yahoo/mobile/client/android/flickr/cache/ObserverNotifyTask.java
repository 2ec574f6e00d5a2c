/*
 * Holds a preference listener and one PrefsChange to report to it when posted; run has an empty
 * body.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ObserverNotifyTask implements Runnable {
    private PrefsChangeListener observer;
    private PrefsChange change;

    ObserverNotifyTask(PrefsChangeQueue queue, PrefsChangeListener listener, PrefsChange change) {
        this.observer = listener;
        this.change = change;
    }

    public final void run() {
    }
}
