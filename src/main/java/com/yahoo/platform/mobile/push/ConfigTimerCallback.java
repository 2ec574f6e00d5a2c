/*
 * Timer callback for PushAgentService: when it completes and the service's status field is 5, it
 * starts the service with the config action; any other status does nothing.
 */
package com.yahoo.platform.mobile.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ConfigTimerCallback implements PushCallback {
    private PushAgentService service;

    private ConfigTimerCallback(PushAgentService s) {
        service = s;
    }

    /**
     * The byte argument is not used; this constructor only delegates.
     */
    ConfigTimerCallback(PushAgentService s, byte ignored) {
        this(s);
    }

    @Override
    public final void onComplete() {
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug(service.tag, "ConfigTimerCB.onAlarm() : mStatus = " + service.status);
        }
        if (service.status == 5) {
            Context context = service.getBaseContext();
            Intent intent = new Intent(context, PushAgentService.class);
            intent.setAction("com.yahoo.snp.android.CONFIG_INVLIAD");
            context.startService(intent);
        }
    }
}
