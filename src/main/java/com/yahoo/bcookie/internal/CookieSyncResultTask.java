/*
 * Runnable that finishes a cookie sync on the outer AoCookieActor. It copies the CookieSyncTask
 * flags into that actor and picks the AO cookie value to store. It then saves the value with
 * updateCookieValue and notifies the session listener, if one is set.
 */
package com.yahoo.bcookie.internal;

import com.yahoo.cookie.CookieUtils;

final class CookieSyncResultTask implements Runnable {
    private CookieSyncCallback owner;
    private String text;

    CookieSyncResultTask(CookieSyncCallback owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        this.owner.owner.outer.optOutEnabled = this.owner.owner.flag1;
        // ready is true when flag2 is set or opt-out is enabled, using the value assigned just
        // above, so these two lines must stay in this order.
        this.owner.owner.outer.ready = this.owner.owner.flag2 || this.owner.owner.outer.optOutEnabled;

        String cookieValue = text;
        // An empty value, or one containing "pm=1", is replaced by "o=1&pm=1" when ready and
        // "o=0&pm=1" otherwise; any other value is stored as read.
        if (CookieUtils.isEmpty(cookieValue)) {
            cookieValue = this.owner.owner.outer.ready ? "o=1&pm=1" : "o=0&pm=1";
        } else if (cookieValue.contains("pm=1")) {
            cookieValue = this.owner.owner.outer.ready ? "o=1&pm=1" : "o=0&pm=1";
        }

        AoCookieActor.updateCookieValue(this.owner.owner.outer, cookieValue);
        if (this.owner.owner.listener != null) {
            // The listener gets the fields as they stand after updateCookieValue has run.
            this.owner.owner.listener.onSession(this.owner.owner.outer.lastTargeting, this.owner.owner.outer.optValue, this.owner.owner.outer.optedIn, this.owner.owner.outer.optOutEnabled);
        }
    }
}
