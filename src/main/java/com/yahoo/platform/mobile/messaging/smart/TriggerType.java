package com.yahoo.platform.mobile.messaging.smart;

/**
 * Enum for Smart Notification trigger type
 */
public enum TriggerType {
    /**
     * Only UNKNOWN and TIME are produced by TimeBasedProcessor.
     */
    UNKNOWN, TIME, ACTIVITY
}
