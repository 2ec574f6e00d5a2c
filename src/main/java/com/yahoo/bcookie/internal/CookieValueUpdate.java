package com.yahoo.bcookie.internal;

import com.yahoo.cookie.CookieUtils;

/**
 * Updates pending guid request with a new value.
 */
final class CookieValueUpdate implements Runnable {
    /** The parent listener. */
    final CookieLookupListener parent;
    /** The new value. */
    private String value;

    /**
     * Constructor.
     * 
     * @param p
     *            The parent.
     * @param v
     *            The new value.
     */
    CookieValueUpdate(final CookieLookupListener p, final String v) {
        parent = p;
        value = v;
    }

    /** {@inheritDoc} */
    @Override
    public final void run() {
        // Figure out if the guid has updated.
        final String lastGUID = parent.task.manager.data.guid;
        // Update guid
        if (!value.equals(lastGUID) && (CookieUtils.isEmpty(lastGUID) || !CookieUtils.isEmpty(value))) {
            // Updated when the guid changed and the new value is non-empty, or when the old one
            // was empty.
            parent.task.info.guid = value;
            parent.task.manager.actor.refreshCookie(new CookieDetailsCallback(this), value);
        } else {
            // No change, so this branch completes without requesting a profile.
            synchronized (parent.counter) {
                parent.counter[0]++;
                if (parent.counter[0] == 2) {
                    parent.task.actor.submit(parent.task.onDone);
                }
            }
        }
    }
}
