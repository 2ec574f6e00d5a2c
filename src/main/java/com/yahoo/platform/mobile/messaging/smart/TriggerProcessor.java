package com.yahoo.platform.mobile.messaging.smart;

/**
 * Interface for Smart Notification Trigger Processor
 */
public interface TriggerProcessor {
    /**
     * Returns a TriggerInfo of type UNKNOWN when this processor does not apply.
     */
    public TriggerInfo evaluate(SmartNotification notification);
}
