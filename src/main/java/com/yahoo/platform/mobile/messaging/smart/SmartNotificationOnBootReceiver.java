/*
 * On each broadcast it receives, fetches the SmartNotificationManager for the context and
 * dispatches a RegisterAlarmsTask built with that manager in both argument positions.
 */
package com.yahoo.platform.mobile.messaging.smart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yahoo.platform.mobile.push.Logger;

public class SmartNotificationOnBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug("SmartNotificationOnBootReceiver", "onReceive()");
        }

        SmartNotificationManager smartNoti = SmartNotificationManager.getInstance(context);
        // The work runs through the manager's dispatch rather than inline in onReceive.
        smartNoti.dispatch(new RegisterAlarmsTask(smartNoti, smartNoti));

    }

}
