/*
 * Builds each record line from the calling thread's id and name, the process id, the level letter,
 * the tag and the message.
 */
package com.yahoo.mobile.client.share.logging;

import android.support.annotation.NonNull;

/**
 * Default log format implementation used by {@link LogRecordWriter}
 */
final class DefaultLogFormatter implements LogMessageFormatter {

    @SuppressWarnings({"unused", "RedundantSuppression"})
    DefaultLogFormatter(LogRecordWriter writer){}

    @Override
    @NonNull
    public final String format(char level, @NonNull final String tag,
            @NonNull final String message) {
        // Example: level W, tag Net and message timeout, on thread 1 named main in process 4321,
        // give [ 1/main -- 4321 ] W/Net: timeout.
        return new StringBuilder(1024)
                .append("[ ")
                .append(Thread.currentThread().getId())
                .append("/")
                .append(Thread.currentThread().getName())
                .append(" -- ")
                .append(android.os.Process.myPid())
                .append(" ]")
                .append(" ")
                .append(level)
                .append("/")
                .append(tag)
                .append(": ")
                .append(message).toString();
    }
}
