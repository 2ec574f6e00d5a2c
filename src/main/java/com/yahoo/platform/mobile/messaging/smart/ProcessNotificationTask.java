/*
 * Acts on the TriggerInfo computed for a stored notification. An UNKNOWN trigger type means
 * processing failed, so the payload is removed. Any other type has its trigger info saved to
 * storage, and TIME triggers also get a wake-up alarm. A TIME trigger whose time is 0 is discarded
 * instead of scheduled.
 */
package com.yahoo.platform.mobile.messaging.smart;

import android.util.Log;
import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;
import com.yahoo.platform.mobile.push.Logger;

import org.json.JSONObject;

/**
 * Handle the processing result of a smart notification.
 *
 */
final class ProcessNotificationTask extends DispatchTask{

    private ProcessCallback callback;
    private TriggerInfo result;
    private SmartNotification notification;
    
    ProcessNotificationTask(final ProcessCallback callback, final RTComponent component, final Object[] context, final TriggerInfo result, final SmartNotification notification) {
        super(component, context);
        
        this.callback = callback;
        this.result = result;
        this.notification = notification;
    }
    
    @Override
    public final void execute() {
        final TriggerType triggerType = result.getTriggerType();
        final long notificationID = notification.getNotificationId();
        final JSONObject payload = notification.getPayload();
        
        // Removing the payload here means a failed notification is not kept in storage without
        // trigger info.
        if (triggerType == TriggerType.UNKNOWN) {
            // remove payload from store
            callback.manager.removeNotificationFromStorage(notificationID);
            
            if (Logger.logLevel <= Log.WARN) {
                Logger.logWarn("YSmartNotificationManager", "onProcessSmartNotification(), failed to process smart notification, its payload is" + payload);
            }
            
        } else {
            // store trigger information
            callback.manager.storage.updateTriggerInfo(notificationID, result);

            // Only TIME triggers get an alarm in this task; other known trigger types are only
            // stored through updateTriggerInfo.
            if (triggerType == TriggerType.TIME) {
                // for time based smart notification, set alarm
                final long triggerTime = result.getTriggerTime();
                
                // A trigger time of 0 is treated as out of date, so the notification is removed
                // even though its trigger info was stored just above.
                if (triggerTime == 0) {
                    // when triggered time based notification is out of date, remove notification
                    if (Logger.logLevel <= Log.DEBUG) {
                        Logger.logDebug("YSmartNotificationManager", "onProcessSmartNotification(), time based notification, but notification is out of date. Its payload is " + payload);
                    }
                    
                    callback.manager.removeNotificationFromStorage(notificationID);
                    
                } else {
                    // set the alarm, replacing any alarm for the same notification
                    if (Logger.logLevel <= Log.DEBUG) {
                        Logger.logDebug("YSmartNotificationManager", "onProcessSmartNotification(), time based notification, register alarm at " + triggerTime + ". Its payload is " + payload);
                    }

                    // registerAlarm sets an RTC_WAKEUP alarm at triggerTime in the
                    // currentTimeMillis time base. Its intent action is the notification ID, which
                    // keeps the pending intents for different notifications apart.
                    callback.manager.registerAlarm(notificationID, triggerTime);
                }
            }
        }
        
    }

}
