/*
 * Receives the AO session result and stores the AO cookie, segment and opt flags in the fetch
 * task's ProfileChanges. It then marks the opt-out half of the fetch as done.
 */
package com.yahoo.bcookie.internal;

import com.yahoo.cookie.CookieUtils;
import com.yahoo.cookie.callback.Defaults;
import com.yahoo.cookie.callback.SessionListener;

/**
 * Opt out status callback.
 */
final class OptOutCallback implements SessionListener {
    /** Parent. */
    private OptOutCheck parent;

    /**
     * Simple constructor.
     * 
     * @param t
     *            The parent.
     */
    OptOutCallback(final OptOutCheck t) {
        parent = t;
    }

    /** {@inheritDoc} */
    @Override
    public final void onSession(final String value, final String pation, final boolean optedIn, final boolean optOutEnabled) {
        parent.parent.task.info.secondaryCookie = CookieUtils.createCookie("AO", value, Defaults.COOKIE_DOMAIN);
        parent.parent.task.info.segment = pation;
        parent.parent.task.info.optedIn = optedIn;
        // allowed takes the opt-out targeting flag passed to this callback.
        parent.parent.task.info.allowed = optOutEnabled;

        // This is the same shared count used by the guid half: the second of the two increments
        // reaches 2 and submits onDone.
        synchronized (parent.parent.counter) {
            parent.parent.counter[0]++;
            if (parent.parent.counter[0] == 2) {
                parent.parent.task.actor.submit(parent.parent.task.onDone);
            }
        }
    }
}
