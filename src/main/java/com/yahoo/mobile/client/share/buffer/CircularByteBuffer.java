/*
 * Keeps its bytes in one array with a head index and a count; the tail is computed as (head +
 * size) modulo capacity, so no tail field has to be kept in step. Every read or drop checks size
 * first and throws BufferUnderflowException, and every write checks free space and throws
 * BufferOverflowException, so the count never leaves 0..capacity.
 */
package com.yahoo.mobile.client.share.buffer;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;

/**
 * A fixed-capacity FIFO of bytes: put appends at the tail, get and skip consume from the head,
 * wrapping around the end of the backing array.
 */
public class CircularByteBuffer {

    private final byte[] data;
    private int head;
    private int size;

    public CircularByteBuffer(@IntRange(from = 0) int capacity) {
        // Capacity 0 is allowed; such a buffer is always both full and empty.
        if (capacity < 0) {
            throw new IllegalArgumentException("negative capacity");
        }
        data = new byte[capacity];
    }

    /**
     * A copy holding the same bytes; consuming from the copy leaves the original as it is.
     */
    public CircularByteBuffer(@NonNull CircularByteBuffer other) {
        // The array is cloned, so the two buffers do not share storage.
        data = other.data.clone();
        head = other.head;
        size = other.size;
    }

    public final int capacity() {
        return data.length;
    }

    /** The number of bytes stored. */
    public final int size() {
        return size;
    }

    public final int freeSpace() {
        return data.length - size;
    }

    @NonNull
    public final CircularByteBuffer put(byte value) {
        if (size == data.length) {
            throw new BufferOverflowException();
        }
        // Example: capacity 4, head 3, size 2 gives slot (3 + 2) % 4 = 1.
        data[(head + size) % data.length] = value;
        size++;
        return this;
    }

    @NonNull
    public final CircularByteBuffer put(@NonNull byte[] values) {
        // The whole array is checked before any byte is written, so a put that does not fit adds
        // nothing.
        if (freeSpace() < values.length) {
            throw new BufferOverflowException();
        }
        for (byte value : values) {
            data[(head + size) % data.length] = value;
            size++;
        }
        return this;
    }

    public final byte get() {
        if (size == 0) {
            throw new BufferUnderflowException();
        }
        byte value = data[head];
        head = (head + 1) % data.length;
        size--;
        return value;
    }

    /**
     * Moves count bytes from the head into dst, starting at offset.
     */
    public final void get(@NonNull byte[] dst, int offset, int count) {
        // Checked before the loop, so asking for too many bytes consumes none.
        if (count > size) {
            throw new BufferUnderflowException();
        }
        for (int i = 0; i < count; i++) {
            dst[offset + i] = get();
        }
    }

    /** Drops count bytes from the head. */
    @NonNull
    public final CircularByteBuffer skip(@IntRange(from = 0) int count) {
        if (count > size) {
            throw new BufferUnderflowException();
        }
        // Dropping only moves the head; the old bytes stay in the array until they are
        // overwritten.
        head = (head + count) % data.length;
        size -= count;
        return this;
    }

    /**
     * Drops bytes from the head up to and including the first one equal to value, or all of
     * them when none is.
     */
    @NonNull
    public final CircularByteBuffer skipUntil(byte value) {
        while (size > 0) {
            if (get() == value) {
                break;
            }
        }
        return this;
    }
}
