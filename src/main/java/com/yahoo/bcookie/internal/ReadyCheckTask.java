/*
 * Applies the same readiness test as CookieNotifyTask, keeps ready true once it is reached, and
 * writes the result to result[0]. getCookies uses it to decide whether to start a fetch. Unlike
 * CookieNotifyTask, it does not resume queue2.
 */
package com.yahoo.bcookie.internal;

final class ReadyCheckTask implements Runnable {

    private BCookieProvider owner;
    private boolean[] result;

    ReadyCheckTask(BCookieProvider owner, boolean[] result) {
        this.owner = owner;
        this.result = result;
    }

    // Called from Task thread!
    @Override
    public final void run() {
        if (!owner.ready) {
            owner.ready = owner.data.primaryCookie != null &&
                    owner.data.secondaryCookie != null &&
                    owner.data.optedIn != null &&
                    owner.data.segment != null &&
                    owner.data.tracked != null &&
                    owner.data.guid != null &&
                    owner.data.ownerId != null &&
                    owner.data.region != null &&
                    owner.data.country != null &&
                    owner.data.language != null &&
                    owner.data.version != 0 &&
                    owner.data.allowed != null &&
                    owner.data.source != null;
        }
        result[0] = owner.ready;
    }
}
