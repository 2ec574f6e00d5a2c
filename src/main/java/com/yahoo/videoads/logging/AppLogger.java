/*
 * Sends video-ads log messages to DebugLog under one tag and filters them by privacy level. log
 * writes debug output and logError writes an error with its throwable. Both ask isShown, which
 * reads DebugLog's shared logLevel at the time of each call, so a change to that level affects the
 * next message.
 */
package com.yahoo.videoads.logging;

import android.util.Log;

import com.yahoo.mobile.client.share.logging.DebugLog;
import com.yahoo.videoads.privacy.PrivacyLevel;

/**
 * Logging of the video ads code through {@link DebugLog}. Sensitive messages are written only
 * when verbose logging is on.
 */
public final class AppLogger {

    private static final String TAG = "VideoAds";

    private AppLogger() {
    }

    public static void log(String message, PrivacyLevel level) {
        if (isShown(level)) {
            DebugLog.debug(TAG, message);
        }
    }

    public static void logError(String message, PrivacyLevel level, Throwable error) {
        if (isShown(level)) {
            DebugLog.error(TAG, message, error);
        } else {
            // The replacement message drops both the given text and the throwable, so a held-back
            // error leaves only this generic line.
            DebugLog.error(TAG, "An error occurred; details are shown with verbose logging");
        }
    }

    private static boolean isShown(PrivacyLevel level) {
        // Only YAHOO_SENSITIVE is ever held back, and only while logLevel is above Log.VERBOSE;
        // VERBOSE is Android's lowest level, so a logLevel at VERBOSE or below shows everything.
        return level != PrivacyLevel.YAHOO_SENSITIVE || DebugLog.logLevel <= Log.VERBOSE;
    }
}
