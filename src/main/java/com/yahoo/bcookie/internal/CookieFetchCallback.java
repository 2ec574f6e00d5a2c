/*
 * Takes one validation result and counts it toward a counter shared by two results. When the count
 * reaches 2, next is queued on the provider.
 */
package com.yahoo.bcookie.internal;

import com.yahoo.cookie.CookieUtils;
import com.yahoo.cookie.callback.Defaults;
import com.yahoo.cookie.callback.ProfileChanges;
import com.yahoo.cookie.callback.ResultListener;

import java.net.HttpCookie;

final class CookieFetchCallback implements ResultListener {

    final BCookieProvider owner; // private host which holds reference
    final ProfileChanges state; // Refresh change
    final BCookieProvider provider;
    final HttpCookie cookie;
    final int[] counter;
    final Runnable next;

    CookieFetchCallback(BCookieProvider owner, ProfileChanges state, BCookieProvider provider, HttpCookie cookie, int[] counter, Runnable next) {
        this.owner = owner;
        this.state = state;
        this.provider = provider;
        this.cookie = cookie;
        this.counter = counter;
        this.next = next;
    }

    // Called from NON-Cookie thread!
    @Override
    public final void onResult(int status, String cookie) {
        // Status 0 stores the value as the primary cookie and status 4 is counted with no change.
        // Any other status requests the cookies again with a RetryCallback and is not counted.
        if (status == 0) {
            state.primaryFetched = true;
            state.primaryCookie = CookieUtils.createCookie("B", cookie, Defaults.SALT);
        } else if (status != 4) {
            owner.requestCookieCallback(new RetryCallback(this));
            return;
        }
        // The lock is needed because results arrive off the cookie thread. Only the increment that
        // lands exactly on 2 submits next.
        synchronized (counter) {
            counter[0]++;
            if (counter[0] == 2) {
                provider.submit(next);
            }
        }
    }
}
