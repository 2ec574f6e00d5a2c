package com.yahoo.platform.mobile.messaging.smart;

/**
 * Callback interface for receiving processing result of Smart Notification
 */
public interface ProcessorCallback {

    /**
     * Callback method for notification processor, processor should return proper TriggerInfo.
     * If TriggerInfo.getTriggerType() == UNKNOWN, notification processing is failed.
     * 
     * @param notification SmartNotification for processing
     * @param triggerInfo processed result
     */
    public void onResult(SmartNotification notification, TriggerInfo triggerInfo);
}
