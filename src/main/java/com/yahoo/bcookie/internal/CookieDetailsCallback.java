/*
 * Receives the B cookie profile for a changed guid and copies it into the fetch task's shared
 * ProfileChanges. It then counts itself as one of the two halves of the fetch.
 */
package com.yahoo.bcookie.internal;

import com.yahoo.cookie.CookieUtils;
import com.yahoo.cookie.callback.Defaults;
import com.yahoo.cookie.callback.ProfileListener;

/**
 * Callback for getting cookie information.
 */
final class CookieDetailsCallback implements ProfileListener {
    /** The parent being updated with new value. */
    private CookieValueUpdate parent;

    /**
     * Simple constructor.
     * 
     * @param p
     *            The parent.
     */
    CookieDetailsCallback(final CookieValueUpdate p) {
        parent = p;
    }

    /** {@inheritDoc} */
    @Override
    public final void onProfile(final String value, final String l, final String c, final String s, final int ve) {
        parent.parent.task.info.primaryCookie = CookieUtils.createCookie("B", value, Defaults.COOKIE_DOMAIN);
        parent.parent.task.info.region = c;
        parent.parent.task.info.language = l;
        parent.parent.task.info.source = s;
        parent.parent.task.info.version = ve;
        // The counter is shared with the opt-out half. Locking it makes the increment and the test
        // atomic, so whichever half arrives second submits onDone. For example, this half moves it
        // from 0 to 1 and the other from 1 to 2.
        synchronized (parent.parent.counter) {
            parent.parent.counter[0]++;
            if (parent.parent.counter[0] == 2) {
                parent.parent.task.actor.submit(parent.parent.task.onDone);
            }
        }
    }
}
