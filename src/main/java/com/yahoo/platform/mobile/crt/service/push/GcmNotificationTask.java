/*
 * Dispatcher task that carries a GCM message bundle and its wake-lock id to the owning service's
 * publisher.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.os.Bundle;

import com.yahoo.platform.mobile.crt.RTComponent;

final class GcmNotificationTask extends com.yahoo.platform.mobile.crt.dispatcher.DispatchTask {

    private GcmPushImpl owner5;
    private Bundle extras;
    private int notifId;

    GcmNotificationTask(GcmPushImpl owner, RTComponent container, Object[] promise, Bundle extras,
            int notifId) {
        super(container, promise);
        this.owner5 = owner;
        this.extras = extras;
        this.notifId = notifId;
    }

    @Override
    public final void execute() {
        // Runs on the dispatcher; from here onNotification2 is responsible for releasing the wake
        // lock, either directly or through the last callback.
        owner5.transport.onNotification2(extras, notifId);
    }
}
