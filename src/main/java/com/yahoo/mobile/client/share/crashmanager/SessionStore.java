/*
 * Holds the session's start time and metadata store, and at construction writes a NUL-terminated
 * "package=<name> start=<time>" line into a fixed 1024-byte direct buffer. The buffer is filled
 * once and then flipped, so a reader gets position 0 and a limit just past the terminator; nothing
 * here writes to it again.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * The current session: when it started and its metadata. The session line is also kept in a
 * direct buffer that the native crash handler can read.
 */
final class SessionStore {

    private static final int BUFFER_SIZE = 1024;

    private final Application application;
    private final long startTime;
    private final MetadataStore metadata;
    private final ByteBuffer buffer = ByteBuffer.allocateDirect(BUFFER_SIZE);

    SessionStore(Application application, long startTime, MetadataStore metadata) {
        this.application = application;
        this.startTime = startTime;
        this.metadata = metadata;
        byte[] line = ("package=" + application.getPackageName() + " start=" + startTime)
                .getBytes(Charset.forName("UTF-8"));
        // One byte is kept for the terminator, so a longer line is cut to 1023 bytes; for example,
        // 40 bytes of text give a limit of 41.
        buffer.put(line, 0, Math.min(line.length, BUFFER_SIZE - 1));
        buffer.put((byte) 0);
        buffer.flip();
    }

    long getStartTime() {
        return startTime;
    }

    MetadataStore getMetadata() {
        return metadata;
    }

    ByteBuffer getBuffer() {
        return buffer;
    }
}
