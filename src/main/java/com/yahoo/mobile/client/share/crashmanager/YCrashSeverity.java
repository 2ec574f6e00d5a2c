/*
 * Ranks severities by numeric level, ten apart from DEBUG 10 to FATAL 50, each with a lowercase
 * label that appears in log messages.
 */
package com.yahoo.mobile.client.share.crashmanager;

public enum YCrashSeverity {
    DEBUG(10, "debug"),
    INFO(20, "info"),
    WARNING(30, "warning"),
    ERROR(40, "error"),
    FATAL(50, "fatal");

    final int level;
    final String label;

    YCrashSeverity(final int level, final String label) {
        this.level = level;
        this.label = label;
    }

    /**
     * Accepts only the exact five levels; any other value, such as 25 or 0, throws
     * IllegalArgumentException.
     */
    static YCrashSeverity fromLevel(final int level) {
        switch (level) {
            case 10: return DEBUG;
            case 20: return INFO;
            case 30: return WARNING;
            case 40: return ERROR;
            case 50: return FATAL;
            default:
                throw new IllegalArgumentException("Invalid level: " + level);
        }
    }
}
