package com.yahoo.platform.mobile.messaging.smart;

/**
 * The two methods report a result the same way, through a callback, and differ only in the shape
 * of that result.
 */
public interface NotificationHandler {

    /**
     * Handle notification, result will be delivered through BooleanResultCallback
     * 
     * @param notification
     * @param callback
     */
    public void handleBooleanResult(SmartNotification notification, BooleanResultCallback callback);

    /**
     * Handle notification, result will be delivered through TriggerResultCallback
     * 
     * @param notification
     * @param callback
     */
    public void handleTriggerResult(SmartNotification notification, TriggerResultCallback callback);
}
