package com.yahoo.platform.mobile.messaging.smart;

/**
 * Interface for Notification Processor
 */
public interface NotificationProcessor {
    /**
     * Process notification, send processed result through callback.onResult
     * 
     * @param notification
     * @param callback
     */
    public void process(SmartNotification notification, ProcessorCallback callback);
}
