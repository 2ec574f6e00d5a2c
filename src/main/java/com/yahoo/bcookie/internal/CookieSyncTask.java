/*
 * Runnable that starts a cookie sync. It asks the outer actor's disk cache to load the cookie,
 * passing a CookieSyncCallback that submits a CookieSyncResultTask to the target actor.
 */
package com.yahoo.bcookie.internal;

import com.yahoo.cookie.callback.SessionListener;

final class CookieSyncTask implements Runnable {
    final AoCookieActor target, outer;
    /**
     * flag1 becomes outer.optOutEnabled, and ready becomes flag2 or that value.
     */
    final boolean flag1, flag2;
    final SessionListener listener;

    CookieSyncTask(AoCookieActor outer, AoCookieActor target, boolean flag1, boolean flag2, SessionListener callback) {
        this.outer = outer;
        this.target = target;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.listener = callback;
    }

    @Override
    public final void run() {
        outer.diskCache.loadCookie(new CookieSyncCallback(this));
    }
}
