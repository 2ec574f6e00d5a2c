/*
 * Strategy that turns a millisecond timestamp into its printed form; the result is never null.
 */
package com.yahoo.mobile.client.share.logging;

import android.support.annotation.NonNull;

/**
 * Formats the timestamp that starts each line read back from a {@link LoggingFIFOBuffer}.
 */
interface TimestampFormatter {

    @NonNull
    String format(long timestamp);
}
