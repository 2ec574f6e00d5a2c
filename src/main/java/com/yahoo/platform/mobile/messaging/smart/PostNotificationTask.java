/*
 * Last step for a triggered notification. The handler's boolean decision, captured by
 * PostHandleCallback, decides whether the notification is shown, and its stored copy is removed in
 * either case.
 */
package com.yahoo.platform.mobile.messaging.smart;

import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;

/**
 * Post smart notification.
 */
final class PostNotificationTask extends DispatchTask {
    
    private PostHandleCallback callback;
    private boolean shouldShowNotification;
    private SmartNotification notification;
	
	PostNotificationTask(final PostHandleCallback callback, final RTComponent component, final Object[] context, final boolean shouldShowNotification, SmartNotification notification) {
	    super(component, context);
	    
		this.callback = callback;
		this.shouldShowNotification = shouldShowNotification;
		this.notification = notification;
	}

    @Override
    public final void execute() {
        if (shouldShowNotification) {
            callback.manager.postSmartNotification(notification);
        }
        
        // This runs whether or not the notification was shown, so a declined notification is also
        // dropped from storage.
        callback.manager.removeNotificationFromStorage(notification.getNotificationId());
        
    }
   
}
