/*
 * Turns each page console message into one debug-log line tagged BaseWebViewActivity and prefixed
 * with the screen's tracking name.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.yahoo.mobile.client.share.logging.DebugLog;

/**
 * Writes the page's console messages to the debug log.
 */
final class ConsoleLogChromeClient extends WebChromeClient {
    private final BaseWebViewActivity activity;

    ConsoleLogChromeClient(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        DebugLog.debug("BaseWebViewActivity", activity.getTrackingName() + " console: "
                + consoleMessage.message() + " (" + consoleMessage.sourceId() + ":"
                + consoleMessage.lineNumber() + ")");
        // Returning true marks the message as handled by this client.
        return true;
    }
}
