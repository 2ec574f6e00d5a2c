/*
 * Runnable that checks a cookie with AoCookieActor.isCookieAccepted and, on acceptance, stores a
 * normalized value. It then reports the outcome and the actor's fields to an optional
 * RegistrationListener.
 */
package com.yahoo.bcookie.internal;

import java.net.HttpCookie;

import com.yahoo.cookie.CookieUtils;
import com.yahoo.cookie.callback.RegistrationListener;

final class CookieRefreshTask implements Runnable {
    private AoCookieActor owner;
    private HttpCookie cookie;
    private RegistrationListener listener;

    CookieRefreshTask(AoCookieActor owner, HttpCookie cookie, RegistrationListener callback) {
        this.owner = owner;
        this.cookie = cookie;
        this.listener = callback;
    }
    @Override
    public final void run() {
        boolean success = AoCookieActor.isCookieAccepted(this.owner, cookie);

        if (success) {
            // A null cookie or an empty value becomes "o=0"; a value lacking "o=" gets "&o=0"
            // appended, so "x=5" is stored as "x=5&o=0".
            String cookieValue = (cookie != null && !CookieUtils.isEmpty(cookie.getValue())) ? cookie.getValue() : "o=0";
            if (!cookieValue.contains("o="))
                cookieValue += "&o=0";
            AoCookieActor.updateCookieValue(this.owner, cookieValue);
        }
        if (this.listener != null) {
            // Code 0 means accepted and 3 rejected; the actor fields passed on are read after
            // updateCookieValue has run.
            int code = (success) ? 0 : 3;
            this.listener.onRegistered(code, this.owner.lastTargeting, this.owner.optValue, this.owner.optedIn, this.owner.optOutEnabled);
        }
    }
}
