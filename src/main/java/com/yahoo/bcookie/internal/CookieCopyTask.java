/*
 * Puts the provider's current CookieInfo reference into holder[0], which getTrackingParams reads
 * after running this task through execute.
 */
package com.yahoo.bcookie.internal;

import com.yahoo.cookie.CookieInfo;

final class CookieCopyTask implements Runnable {

    private CookieInfo[] holder;
    private BCookieProvider owner;

    CookieCopyTask(BCookieProvider owner, CookieInfo[] holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder[0] = owner.data;
    }
}
