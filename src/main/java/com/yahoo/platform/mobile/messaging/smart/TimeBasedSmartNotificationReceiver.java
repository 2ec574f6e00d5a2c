/*
 * Turns an alarm broadcast into work: reads the notification id from the long extra
 * "notificationID" and dispatches a TriggerNotificationTask for that single id through the
 * SmartNotificationManager.
 */
package com.yahoo.platform.mobile.messaging.smart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yahoo.platform.mobile.push.Logger;

public class TimeBasedSmartNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the extra yields -1, which the check below filters out, so no task is
        // dispatched.
        long notificationId = intent.getLongExtra("notificationID", -1L);

        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug("TimeBasedSmartNotificationReceiver",
                    "onReceive(), receive alarm for notification " + notificationId);
        }

        if (notificationId != -1L) {
            SmartNotificationManager smartNoti = SmartNotificationManager.getInstance(context);
            smartNoti.dispatch(new TriggerNotificationTask(smartNoti, smartNoti, new Object[] {},
                    new long[] { notificationId }));
        }
    }
}
