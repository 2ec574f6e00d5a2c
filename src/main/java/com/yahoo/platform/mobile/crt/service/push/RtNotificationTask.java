/*
 * Dispatcher task that passes a push-agent notification bundle and its wake-lock id to the owning
 * service's publisher.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.os.Bundle;

import com.yahoo.platform.mobile.crt.RTComponent;

final class RtNotificationTask extends com.yahoo.platform.mobile.crt.dispatcher.DispatchTask {

    private RtPushImpl owner7;
    private Bundle extras;
    private int notifId;

    RtNotificationTask(RtPushImpl owner, RTComponent container, Object[] promise, Bundle extras,
            int notifId) {
        super(container, promise);
        this.owner7 = owner;
        this.extras = extras;
        this.notifId = notifId;
    }

    @Override
    public final void execute() {
        // From here onNotification2 is responsible for releasing the wake lock.
        owner7.transport.onNotification2(extras, notifId);
    }
}
