/*
 * Fires stored notifications by loading each given ID from storage and asking the handler whether
 * to show it. The answer goes to postHandleListener, which dispatches a PostNotificationTask to
 * post the notification and then delete it.
 */
package com.yahoo.platform.mobile.messaging.smart;

import android.util.Log;
import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;
import com.yahoo.platform.mobile.push.Logger;

/**
 * Trigger Smart Notification.
 */
final class TriggerNotificationTask extends DispatchTask {
    
    private SmartNotificationManager manager;
    private long[] notificationIds;
	
	TriggerNotificationTask(final SmartNotificationManager manager, final RTComponent component, final Object[] context, final long... notificationIds) {
		super(component, context);
		this.manager = manager;
		this.notificationIds = notificationIds;
	}
	
    /**
     * Trigger smart notification. Load notification payload for each notification ID then invoke the handle logic.
     */
	@Override
	public final void execute() {
	    
	    final long[] notificationIds = this.notificationIds;
	    
		// IDs are handled one at a time in array order. An empty array does nothing, and a
		// duplicate ID is loaded and handed to the handler again.
		for (long notificationID : notificationIds) {
			final SmartNotification notification = manager.storage.load(notificationID);
			if (Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug("YSmartNotificationManager", "triggerSmartNotification(), post notification for payload " + notification.getPayload());
			}
			
			manager.handler.handleBooleanResult(notification, manager.postHandleListener);
		}
	}
}
