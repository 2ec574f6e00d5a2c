/*
 * Static front for LogBuffer with no state of its own.
 */
package com.yahoo.mobile.client.android.snoopy.logger;

import com.yahoo.mobile.client.android.snoopy.YSNEvent;
import com.yahoo.mobile.client.android.snoopy.log.LogBuffer;

/**
 * Snoopy's console log; messages and events go to the same in-memory buffer and debug log as the
 * older Snoopy's LogBuffer.
 */
public final class YSNLogger {

    private YSNLogger() {
    }

    public static void log(String message) {
        LogBuffer.logMessage(message);
    }

    public static void logEvent(YSNEvent event) {
        // Null params print as nothing rather than the word null, so an event without parameters
        // logs as "pp: , usergenf:false".
        LogBuffer.logMessage("Type: " + event.type + ", Name: " + event.name + ", pp: "
                + (event.params != null ? event.params.toString() : "") + ", usergenf:" + event.userGenerated);
    }
}
