/*
 * Dispatcher task that, when executed, forwards an ADM message bundle and its wake lock ID to the
 * owning AdmPushImpl's transport, which that class sets to an AdmMessageConverter.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.os.Bundle;

import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;

final class NotificationTask extends DispatchTask {
    private AdmPushImpl owner;
    private Bundle bundle;
    private int wakeLockId;

    NotificationTask(AdmPushImpl owner, RTComponent component, Object[] params, Bundle bundle, int wakeLockId) {
        super(component, params);
        this.owner = owner;
        this.bundle = bundle;
        this.wakeLockId = wakeLockId;
    }

    @Override
    public final void execute() {
        owner.transport.onNotification2(bundle, wakeLockId);
    }
}
