package com.yahoo.bcookie.internal;

import com.yahoo.cookie.CookieCallback;
import com.yahoo.cookie.callback.ProfileChanges;

/**
 * Request to update b cookie details.
 */
final class CookieFetchTask implements Runnable {
    /** The watcher requesting this update. */
    private CookieCallback callback;
    /** The parent Cookie Actor. */
    final BCookieProvider actor;
    /** The cookie manager. */
    final BCookieProvider manager;
    /** Callback to notify when done. */
    final Runnable onDone;

    /** The container for the watcher's data. */
    final ProfileChanges info;


    /**
     * Simple constructor.
     * 
     * @param cookieManager
     *            The cookie manager
     * @param who
     *            The requester
     * @param host
     *            The cookie actor
     * @param done
     *            The callback to notify on.
     * @param data
     *            The data.
     */
    CookieFetchTask(BCookieProvider cookieManager, CookieCallback who, BCookieProvider host, Runnable done, ProfileChanges data) {
        manager = cookieManager;
        callback = who;
        actor = host;
        onDone = done;
        info = data;
    }

    /** {@inheritDoc} */
    @Override
    public final void run() {
        if (callback != null) {
            // Callbacks are queued so that requests arriving during a fetch share one lookup.
            manager.pendingCallbacks.add(callback);
        }

        // If a fetch is already in progress, this just waits on that fetch's callbacks.
        if (manager.pendingCallbacks.size() > 1) {
            return;
        }

        // Counts the finished branches, the guid one and the opt-out one; onDone runs when the
        // count reaches 2.
        final int[] counter = new int[] { 0 };
        manager.remoteSource.requestAdvertisingId(new CookieLookupListener(this, counter));
    }
}
