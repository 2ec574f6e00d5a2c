package com.yahoo.bcookie.internal;

import com.yahoo.cookie.CookieInfo;

/**
 * Runs on queue2, so it can only run after readiness has resumed that queue. The result is the
 * live object, not a copy.
 */
final class CookieDataTask implements Runnable {

    private CookieInfo[] holder;
    private BCookieProvider owner;

    CookieDataTask(BCookieProvider owner, CookieInfo[] holder) {
        this.owner = owner;
        this.holder = holder;
    }

    // Called from Task thread!
    @Override
    public final void run() {
        // Runs on the shared queue
        holder[0] = owner.data;
    }
}
