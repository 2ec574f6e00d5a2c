/*
 * Runs after the cookies were requested again because a validation returned a status other than 0
 * or 4. It ignores its arguments and validates the same cookie again on the actor, passing the
 * provider's current guid as the source id.
 */
package com.yahoo.bcookie.internal;

import com.yahoo.cookie.CookieCallback;
import com.yahoo.cookie.CookieService;
import com.yahoo.executor.ThreadConfinedExecutor;

final class RetryCallback implements CookieCallback {

    final CookieFetchCallback parent;

    RetryCallback(CookieFetchCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(int status, CookieService provider) {
        // validate the cookie again once the cookie data was requested
        assert ThreadConfinedExecutor.current() == parent.provider;
        parent.owner.actor.validateCookie(parent.cookie, new ResultHandler(this), parent.owner.data.guid);
    }
}
