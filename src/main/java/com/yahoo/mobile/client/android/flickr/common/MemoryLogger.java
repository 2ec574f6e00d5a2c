/*
 * Writes one debug line with the heap in use and the heap limit, both in KB.
 */
package com.yahoo.mobile.client.android.flickr.common;

import com.yahoo.mobile.client.share.logging.Logger;

/**
 * Logs how much memory the app uses at a given point, to follow memory across screens.
 */
public final class MemoryLogger {

    private MemoryLogger() {
    }

    public static void log(String tag, String message) {
        Runtime runtime = Runtime.getRuntime();
        // Allocated heap minus its free part. For example, 50 MB total with 20 MB free logs
        // used:30720KB; the division truncates.
        long used = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        long max = runtime.maxMemory() / 1024;
        Logger.debug(tag, message + " used:" + used + "KB max:" + max + "KB");
    }
}
