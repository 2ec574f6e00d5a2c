/*
 * Holds an error category and a message, and formats them as "[Error:TYPE] message" for logging or
 * display.
 */
package com.yahoo.android.yconfig;

public final class ConfigError {
    private ErrorType type;
    private String message;

    public ConfigError(ErrorType errorType, String message) {
        this.type = errorType;
        this.message = message;
    }

    @Override
    public final String toString() {
        return "[Error:" + this.type.name() + "] " + message;
    }
}
