package com.yahoo.platform.mobile.messaging.smart;

/**
 * Callback interface for receiving processing result of Smart Notification
 */
public interface TriggerResultCallback {

    /**
     * Callback method for notification, application should return one of three possible results:
     * ProcessResult.RESULT_FORWARD, ProcessResult.RESULT_DISCARD or ProcessResult.RESULT_HANDLED
     * 
     * @param notification SmartNotification for processing
     * @param result processing result
     */
    public void onResult(SmartNotification notification, ProcessResult result);
}
