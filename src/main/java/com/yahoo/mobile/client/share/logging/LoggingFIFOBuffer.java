package com.yahoo.mobile.client.share.logging;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.yahoo.mobile.client.share.buffer.CircularByteBuffer;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A byte FIFO Buffer that stores Logs as entries of an 8-byte timestamp
 * followed by the UTF-8 text, separated by a null character.
 *
 * @hide
 */
public class LoggingFIFOBuffer {

    static final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy HH:mm:ss Z", Locale.US);

    private TimestampFormatter timestampFormatter = new DefaultTimestampFormatter(this);
    private LogMessageFormatter entryFormatter = new DefaultLogFormatter(null);


    private CircularByteBuffer buffer;

    public LoggingFIFOBuffer(@IntRange(from = 0) int size) {
        // Sizes under 1 KB fall back to the 256 KB default, and sizes of 1 MB or more are capped
        // at 1 MB.
        if (size < 1024) {
            size = 1024 * 256;
        } else if (size >= 1024 * 1024) {
            size = 1024 * 1024;
        }

        buffer = new CircularByteBuffer(size);
    }

    public LoggingFIFOBuffer() {
        this(1024 * 256);
    }


    public final void write(@IntRange(from = 0) long timestamp, char priorityLetter,
                      @NonNull String tag, @NonNull String message) {
        // format the log entry
        String logEntry = entryFormatter.format(priorityLetter, tag, message);

        // export as binary into a byte array.  =)
        /*
         * We must:
         * 1. Convert this into an array of bytes, up to the maximum length
         * 2. Chop off the last few 10XXXXXX characters, as we don't want to split characters
         */
        byte[] timestampBytes = new byte[8];
        // Big-endian: the lowest byte goes to index 7 and each step shifts right by 8, so the
        // highest byte ends at index 0. The unsigned shift keeps sign bits out; bytesToLong
        // reverses this.
        for (int i = 7; i > 0; i--) {
            timestampBytes[i] = (byte) timestamp;
            timestamp = timestamp >>> 8;
        }
        timestampBytes[0] = (byte) timestamp;


        // 8 bytes for the timestamp, and an extra byte for the delimiter
        int maxLogEntrySize = buffer.capacity() - 8 - 1;

        // A substring of maxLogEntrySize chars can still encode to more bytes than that. For
        // example, 100 three-byte chars give 300 bytes, so the byte check below is still needed.
        byte[] messageBytes = (logEntry.length() > maxLogEntrySize) ? logEntry.substring(0, maxLogEntrySize).getBytes(StandardCharsets.UTF_8) : logEntry.getBytes(StandardCharsets.UTF_8);
        if (messageBytes.length > maxLogEntrySize) {
            byte[] truncatedMsgBytes;

            int i = maxLogEntrySize;
            // Steps back over UTF-8 continuation bytes (10xxxxxx) so truncation never splits a
            // multi-byte character. The cut lands on a lead byte, which is dropped with its
            // character.
            while (i > 0 && (messageBytes[i] & (byte) 192) == (byte) 128) {
                --i;
            }
            truncatedMsgBytes = new byte[i];
            System.arraycopy(messageBytes, 0, truncatedMsgBytes, 0, i);
            messageBytes = truncatedMsgBytes;
        }

        int requiredSize = messageBytes.length + (8) + 1;


        // Evicting and appending happen under one lock, so a concurrent readLogs copy never sees a
        // partly written entry.
        synchronized (this) {
            // if there is not enough room in the buffer, then eat up space in the buffer
            while (buffer.freeSpace() < requiredSize) {
                // drop the oldest entry: skip its timestamp, then its text up to the delimiter
                buffer.skip(8).skipUntil((byte) 0);

            }

            // The zero byte after the text is the entry delimiter. It is safe because UTF-8
            // encodes no character except NUL with a zero byte.
            buffer.put(timestampBytes).put(messageBytes).put((byte) 0);

        }
    }

    /**
     * Decodes all buffered entries into text, one line per entry, each
     * starting with its formatted timestamp. Malformed bytes are replaced.
     */
    @NonNull
    public String readLogs() {
        // The builder gets about 20% over capacity to allow for the timestamp prefixes.
        final long initialSize = (long) (buffer.capacity() * 1.2);
        final StringBuilder buf = new StringBuilder((int) initialSize);

        long timestamp;
        final byte[] timestampBytes = new byte[8];
        byte n;

        final CharBuffer cbuf = CharBuffer.allocate(1024);
        final ByteBuffer bbuf = ByteBuffer.allocate(1024);
        final CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);


        synchronized (this) {
            // Readers walk a copy, so reading never consumes the live entries.
            final CircularByteBuffer dup = new CircularByteBuffer(buffer);

            while (dup.size() > 0) {
                boolean eol;

                // extract the timestamp
                dup.get(timestampBytes, 0, 8);
                timestamp = bytesToLong(timestampBytes);
                buf.append(timestampFormatter.format(timestamp)).append(" ");

                // extract part of the message to a byte array
                eol = false;

                while (!eol) {

                    // copy byte for byte
                    while (bbuf.remaining() > 0) {
                        n = dup.get();

                        if (n == 0) {
                            eol = true;
                            break;
                        } else {
                            bbuf.put(n);
                        }
                    }

                    bbuf.flip();

                    // Only the last chunk of an entry passes endOfInput=true. Earlier chunks may
                    // end mid-character, and compact() carries those bytes forward.
                    decoder.decode(bbuf, cbuf, eol);

                    buf.append(cbuf.flip());

                    cbuf.clear();
                    bbuf.compact();
                }
                decoder.flush(cbuf);
                buf.append(cbuf.flip()).append("\n");
                cbuf.clear();
                bbuf.clear();
                // Reset is needed because the decoder goes through endOfInput once per entry.
                decoder.reset();
            }
        }

        return buf.toString();
    }


    /**
     * Converts eight big-endian bytes to a long
     * @throws IndexOutOfBoundsException if the byte array has less than eight bytes
     * @throws NullPointerException if the byte array is null
     * @param bytes not null, greater than or equal to 8 bytes
     * @return an eight-byte number
     */
    @IntRange(from = 0)
    private static long bytesToLong(@NonNull byte[] bytes) {
        long num = 0;
        for (int i = 0; i < 8; i++ ) {
            // Masking with 0xff stops sign extension of negative bytes.
            num = (num << 8 | (bytes[i] & 0xff));
        }

        return num;
    }
}
