/*
 * Runnable that reads the stored AO cookie through the owning DiskCacheActor and hands the string
 * to a MessageListener.
 */
package com.yahoo.bcookie.internal;

import com.yahoo.cookie.callback.MessageListener;

final class AdIdNotifyTask implements Runnable {
    private DiskCacheActor owner;
    private MessageListener callback;

    AdIdNotifyTask(DiskCacheActor owner, MessageListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final String adId = owner.readAoCookie();
        // The callback must not be null, since it is called without a check.
        this.callback.onMessage(adId);
    }
}
