/*
 * Every method is synchronized, so the deque and the direct buffer change together; add and
 * addImmediate both append to the deque and differ only in when the buffer is rewritten.
 */
package com.yahoo.mobile.client.share.crashmanager;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The latest breadcrumbs, oldest first. They are also kept as text in a direct buffer that the
 * native crash handler can read; add refreshes that buffer lazily, addImmediate at once.
 */
final class BreadcrumbStore {

    private static final int MAX_BREADCRUMBS = 100;
    private static final int BUFFER_SIZE = 8192;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Deque<String> breadcrumbs = new ArrayDeque<String>();
    private final ByteBuffer buffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
    private boolean bufferStale;

    synchronized void add(String breadcrumb) {
        append(breadcrumb);
        bufferStale = true;
    }

    synchronized void addImmediate(String breadcrumb) {
        append(breadcrumb);
        writeBuffer();
    }

    private void append(String breadcrumb) {
        // At 100 entries the oldest is dropped first, so the deque never holds more than 100.
        if (breadcrumbs.size() >= MAX_BREADCRUMBS) {
            breadcrumbs.removeFirst();
        }
        // Each entry is prefixed with the current time in milliseconds and a space.
        breadcrumbs.addLast(System.currentTimeMillis() + " " + breadcrumb);
    }

    synchronized List<String> getAll() {
        return new ArrayList<String>(breadcrumbs);
    }

    /**
     * The breadcrumbs, newest last, one per line and NUL-terminated; older ones are dropped when
     * they do not fit.
     */
    synchronized ByteBuffer getBuffer() {
        if (bufferStale) {
            writeBuffer();
        }
        return buffer;
    }

    private void writeBuffer() {
        StringBuilder text = new StringBuilder();
        for (String b : breadcrumbs) {
            text.append(b).append('\n');
        }
        byte[] bytes = text.toString().getBytes(UTF8);
        // Keeps the last 8191 bytes so the NUL still fits in 8192; for example, 10000 bytes of
        // text give start 1809. The cut is by byte, so the first kept line may be partial.
        int start = Math.max(0, bytes.length - (BUFFER_SIZE - 1));
        buffer.clear();
        buffer.put(bytes, start, bytes.length - start);
        buffer.put((byte) 0);
        // flip sets the limit to the bytes written, NUL included, and the position to 0.
        buffer.flip();
        bufferStale = false;
    }
}
