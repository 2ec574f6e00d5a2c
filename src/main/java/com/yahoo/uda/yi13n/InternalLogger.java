/*
 * Used by YI13N.client to note calls dropped before start. Log.isLoggable is checked on every
 * call, and the message is discarded unless debug logging is on for the tag.
 */
package com.yahoo.uda.yi13n;

import android.util.Log;

/**
 * Debug log of the YI13N library; written only when the "YI13N" tag is loggable at debug level.
 */
final class InternalLogger {

    private static final String TAG = "YI13N";

    private InternalLogger() {
    }

    static void log(String message) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, message);
        }
    }
}
