package com.yahoo.bcookie.internal;

import com.yahoo.cookie.callback.FlagListener;

/**
 * Callback for raw device data retrieval.
 */
final class CookieLookupListener implements FlagListener {
    /** The parent task. */
    final CookieFetchTask task;
    /** The data lock. */
    final int[] counter;
    /**
     * Constructor.
     * 
     * @param t
     *            The parent
     * @param l
     *            The lock.
     */
    CookieLookupListener(final CookieFetchTask t, final int[] l) {
        task = t;
        counter = l;
    }

    /** {@inheritDoc} */
    @Override
    public final void onFlag(final String value, final Boolean optedOut) {
        // Both branches run on the actor's executor and each bumps the shared counter once.
        task.actor.submit(new CookieValueUpdate(this, value));
        task.actor.submit(new OptOutCheck(this, optedOut));
    }
}
