/*
 * Dispatch task that defers storing and pre-handling of a notification payload.
 * SmartNotificationManager.manageSmartNotification creates it, and execute passes the held payload
 * to doManageSmartNotification, which saves it and starts the handler flow.
 */
package com.yahoo.platform.mobile.messaging.smart;

import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;

import org.json.JSONObject;

/**
 * Manage Smart Notification.
 */
final class ManageNotificationTask extends DispatchTask {
    
    private SmartNotificationManager manager;
    private JSONObject payload;
	
	ManageNotificationTask(final SmartNotificationManager manager, final RTComponent component, final Object[] context, final JSONObject payload) {
		super(component, context);

		this.manager = manager;
		this.payload = payload;
	}

	@Override
	public final void execute() {
		manager.doManageSmartNotification(payload);
	}
}
