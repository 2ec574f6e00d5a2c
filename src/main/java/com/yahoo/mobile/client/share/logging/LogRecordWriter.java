/*
 * Stores log records in a fixed-size ByteRingBuffer and evicts the oldest records when it is full.
 * Each record is an 8-byte big-endian timestamp, the formatted message as UTF-8, and a 0x00
 * terminator; eviction relies on that layout.
 */
package com.yahoo.mobile.client.share.logging;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.yahoo.mobile.client.share.threading.ByteRingBuffer;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * <code>LogRecordWriter</code> writes formatted log records into an in-memory
 * circular byte buffer.
 */

public final class LogRecordWriter {

    static final SimpleDateFormat TIMEFORMAT = new SimpleDateFormat("d MMM yyyy HH:mm:ss Z", Locale.US);

    private LogMessageFormatter formatter;
    private ByteRingBuffer buffer;

    /**
     * Creates a new <code>LogRecordWriter</code> with the default buffer size of 256KB
     * using the default formatter.
     */
    @SuppressWarnings("unused")
    public LogRecordWriter() {

        new LogWriterStub(this);
        formatter = new DefaultLogFormatter(this);

        // Create buffer of default size
        buffer = new ByteRingBuffer(256*1024);
    }

    /**
     * Create a new <code>LogRecordWriter</code> backed by a buffer of a supplied size using
     * the default formatter
     *
     * @param capacity the capacity of the buffer
     */
    @SuppressWarnings("unused")
    public LogRecordWriter(@IntRange(from = 0L) int capacity) {

        new LogWriterStub(this);
        formatter = new DefaultLogFormatter(this);

        // Ensure that buffer size is 1k <= capacity <= 1M
        if(capacity < 1024) {
            // Example: 500 becomes 262144, 2000000 becomes 1048576, and 250000 stays as it is.
            capacity = 256*1024; //default of 256k
        } else if(capacity >= 1024*1024) {
            capacity = 1024*1024; //max of 1M
        }

        buffer = new ByteRingBuffer(capacity);
    }


    /**
     * Writes a log record synchronously to the in-memory circular buffer based upon
     * the current byte format.
     *
     * @param timestamp the time this method is called
     * @param level the level of this event
     * @param tag the log tag of this event
     * @param message the log message of this event
     */
    public final void write(@IntRange(from = 0L) long timestamp, char level,
            @NonNull String tag, @NonNull String message) {

        // Formatting runs outside the lock, so only the buffer update is serialized.
        message = formatter.format(level, tag, message);

        byte[] timeInNanos = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Bytes fill from the end, so index 0 ends up holding the most significant byte of the
            // timestamp.
            timeInNanos[(8 - i) - 1] = (byte) (timestamp);
            timestamp >>>= 8;
        }

        // Truncate the message to fit in the buffer
        int limit = buffer.capacity() - timeInNanos.length - 1;
        if (message.length() > limit) {
            message = message.substring(0, limit);
        }
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > limit) {
            // Do not cut a multi-byte UTF-8 character in half
            while (limit > 0 && ((bytes[limit] & 0xC0) == 0x80)) {
                limit--;
            }
            byte[] bytes_tmp = bytes;
            bytes = new byte[limit];
            System.arraycopy(bytes_tmp, 0, bytes, 0, bytes.length);
        }

        int totalsize = timeInNanos.length + bytes.length + 1;

        synchronized (this) {

            // Evict older records
            while(buffer.remaining() < totalsize) {
                // Removes the oldest record by skipping its timestamp and consuming its text up to
                // the terminator, repeating until the new record fits.
                buffer.skip(8).consumeUntil((byte) 0x00);
            }

            // Write the timestamp and the message
            buffer.write(timeInNanos).write(bytes).put((byte) 0x00);
        }
    }

}
