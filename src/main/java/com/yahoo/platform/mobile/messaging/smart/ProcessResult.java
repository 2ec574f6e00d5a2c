package com.yahoo.platform.mobile.messaging.smart;

/**
 * Enum for Smart Notification processing result
 */
public enum ProcessResult {
    /**
     * These are the three outcomes a TriggerResultCallback may report.
     */
    RESULT_FORWARD, RESULT_DISCARD, RESULT_HANDLED
}
