/*
 * A two-value enum that AppLogger checks: YAHOO_SENSITIVE messages are hidden unless verbose
 * logging is on.
 */
package com.yahoo.videoads.privacy;

/**
 * Who may see a log message: anyone, or only Yahoo (messages that may carry sensitive data).
 */
public enum PrivacyLevel {
    WHOLE_WORLD,
    YAHOO_SENSITIVE
}
