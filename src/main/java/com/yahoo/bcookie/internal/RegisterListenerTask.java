package com.yahoo.bcookie.internal;

import com.yahoo.cookie.InfoCallback;

/**
 * Task that handles request to add b cookie watcher.
 */
final class RegisterListenerTask implements Runnable {
    /** The cookie manager. */
    private BCookieProvider manager;
    /** The source watching for changes. */
    private InfoCallback listener;
    /**
     * Constructor.
     * 
     * @param cookieManager
     *            The cookie manager
     * @param source
     *            The source watching for changes.
     */
    RegisterListenerTask(final BCookieProvider cookieManager, final InfoCallback source) {
        manager = cookieManager;
        listener = source;
    }

    /** {@inheritDoc} */
    @Override
    public final void run() {
        // Add watcher.
        manager.listeners.add(listener);
        // Notify the new watcher.
        manager.notifyListener(listener);
    }
}
