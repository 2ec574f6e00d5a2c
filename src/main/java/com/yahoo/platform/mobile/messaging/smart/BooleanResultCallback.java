package com.yahoo.platform.mobile.messaging.smart;

/**
 * Callback interface for receiving processing result of Smart Notification
 */
public interface BooleanResultCallback {

    /**
     * Callback method for notification, application should return boolean
     * 
     * @param notification SmartNotification for processing
     * @param isForward indicate forward or discard notification
     */
    public void onResult(SmartNotification notification, boolean isForward);
}
