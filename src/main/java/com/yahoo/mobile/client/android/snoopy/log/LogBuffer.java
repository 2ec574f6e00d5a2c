/*
 * Keeps an in-memory list of log lines and mirrors each line to the debug log under the tag
 * YSNLogger; logMessage stores a given string as it is, while logEvent first flattens an analytics
 * event into one line.
 */
package com.yahoo.mobile.client.android.snoopy.log;

import com.yahoo.mobile.client.android.snoopy.AnalyticsEvent;
import com.yahoo.mobile.client.share.logging.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class to hold logged messages in memory; each message is also written to the debug log.
 */
@Deprecated
public final class LogBuffer {

    private static List<String> entries = Collections.synchronizedList(new ArrayList<String>());

    public static void logMessage(String message) {
        entries.add(message);
        DebugLog.debug("YSNLogger", message);
    }

    public static synchronized void logEvent(AnalyticsEvent event) {

        // A null params map prints as an empty string, so the line still ends with the usergenf
        // and SdkName fields, the latter holding event.sessionId.
        String message = "Type: " + event.type + ", Name: " + event.name + ", pp: "
                + (event.params != null ? event.params.toString() : "") + ", usergenf:" + event.userGenerated + ", SdkName: " + event.sessionId;
        entries.add(message);
        DebugLog.debug("YSNLogger", message);
    }

}
