/*
 * Records a successful fetch as a "B" cookie in the parent's state. It then counts this callback
 * toward the parent's two-callback completion.
 */
package com.yahoo.bcookie.internal;

import com.yahoo.cookie.CookieUtils;
import com.yahoo.cookie.callback.Defaults;
import com.yahoo.cookie.callback.ResultListener;

final class ResultHandler implements ResultListener {
    private RetryCallback session;

    ResultHandler(RetryCallback session) {
        this.session = session;
    }

    @Override
    public final void onResult(int code, String response) {
        if (code == 0) {
            this.session.parent.state.primaryFetched = true;
            this.session.parent.state.primaryCookie = CookieUtils.createCookie("B", response, Defaults.COOKIE_CONFIG);
        }

        // Failures still count. Locking on the parent's counter array makes each increment and
        // check atomic, so only the increment that reaches 2 submits the next task.
        synchronized (this.session.parent.counter) {
            this.session.parent.counter[0]++;
            // The second finished callback submits the completion task.
            if (this.session.parent.counter[0] == 2) {
                this.session.parent.provider.submit(this.session.parent.next);
            }
        }
    }
}
