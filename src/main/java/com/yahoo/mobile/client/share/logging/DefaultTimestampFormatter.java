/*
 * Turns a timestamp in epoch milliseconds into text using the buffer's static date format. It
 * holds the buffer's monitor for the call, so formatting never overlaps other code that
 * synchronizes on that same buffer.
 */
package com.yahoo.mobile.client.share.logging;

import android.support.annotation.NonNull;

import java.util.Date;

/**
 * Formats timestamps with {@link LoggingFIFOBuffer#dateFormat}, e.g. "3 Feb 2015 14:05:09 -0800".
 */
final class DefaultTimestampFormatter implements TimestampFormatter {

    /**
     * Used only as the lock object.
     */
    private final LoggingFIFOBuffer buffer;

    DefaultTimestampFormatter(LoggingFIFOBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    @NonNull
    public final String format(long timestamp) {
        // SimpleDateFormat is not thread safe; the buffer's own lock guards the shared one.
        synchronized (buffer) {
            return LoggingFIFOBuffer.dateFormat.format(new Date(timestamp));
        }
    }
}
