/*
 * Runs the pre-handle verdict that follows doManageSmartNotification. The manager reached through
 * the callback supplies both the processor chain and the listener that receives the chain's
 * TriggerInfo.
 */
package com.yahoo.platform.mobile.messaging.smart;

import android.util.Log;
import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;
import com.yahoo.platform.mobile.push.Logger;

/**
 * Forwards a pre-handled notification to processing, or removes it from storage.
 */
final class PreHandleTask extends DispatchTask {

    private PreHandleCallback callback;
    private SmartNotification notification;
    private ProcessResult result;
    
    PreHandleTask(final PreHandleCallback callback, final RTComponent component, final Object[] context, final SmartNotification notification, final ProcessResult result) {
        super(component, context);
        
        this.callback = callback;
        this.notification = notification;
        this.result = result;
    }
    
    @Override
    public final void execute() {
        // The level check skips building the message string when debug logging is off.
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug("YSmartNotificationManager", "onPreHandle(), preHandleResult of notification " + notification.getNotificationId() + ", result is " + result.toString());
        }
        
        // Only RESULT_FORWARD continues to the processor chain; any other ProcessResult deletes
        // the stored payload and ends handling of this notification.
        if (result == ProcessResult.RESULT_FORWARD) {
            callback.manager.dispatcher2.process(notification, callback.manager.processListener);
        } else {
            callback.manager.removeNotificationFromStorage(notification.getNotificationId());
        }
    }
}
