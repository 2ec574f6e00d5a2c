package com.yahoo.mobile.client.share.threading;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;

/**
 * <p>
 * A fixed-capacity circular buffer of bytes.
 * </p>
 *
 */
public class ByteRingBuffer {

    // While true, the range checks in advanceWrite and advanceRead are skipped.
    private static boolean assertionsDisabled = true;

    /**
     * Holds the bytes; its length is the capacity. The contents are the size bytes starting at
     * readIndex, wrapping past the end back to index 0.
     */
    private final byte[] buffer;
    /**
     * Always within 0 to capacity - 1 once the buffer holds data, because advanceRead wraps it
     * back.
     */
    private int readIndex;
    /**
     * Number of bytes stored, between 0 and capacity. Free space is capacity - size.
     */
    private int size;

    /**
     * Constructs a circular buffer with the given fixed maximum usable capacity.
     *
     * @param capacity The capacity (max 2gb) of the buffer.
     */
    public ByteRingBuffer(@IntRange(from=0) final int capacity) {
        // A capacity of zero is accepted. Such a buffer is full from the start, so every put and
        // every non-empty write overflows.
        if(capacity < 0) {
            throw new IllegalArgumentException();
        }
        buffer = new byte[capacity];
        size = 0;
        readIndex = 0;
    }

    /**
     * Inserts the given byte into the buffer following the previously inserted element.
     *
     * @param value The byte to insert.
     * @return This circular buffer.
     * @throws BufferOverflowException If the buffer is full, since a circular buffer cannot be
     *         resized.
     */
    @NonNull
    final public ByteRingBuffer put(final byte value) {
        // The check must come before advanceWrite, because advanceWrite grows size with no bound
        // check of its own.
        if(remaining() <= 0) {
            throw new BufferOverflowException();
        }
        final int writeOffset = advanceWrite(1);
        final byte[] byteBuffer = this.buffer;
        byteBuffer[writeOffset] = value;
        return this;
    }

    /**
     * Copies from the given source bytes into the buffer at the current write position.
     *
     * @param src The source of the data to write.
     * @return This circular buffer.
     */
    @NonNull
    final public ByteRingBuffer write(@NonNull final byte[] src) {
        final int length = src.length;
        // An array length is never negative, so this branch does not fire. An empty src passes
        // through and copies nothing.
        if(length < 0) {
            throw new IndexOutOfBoundsException();
        }
        // The whole write is rejected before any state changes, so a failed write leaves the
        // contents untouched.
        if(remaining() < length) {
            throw new BufferOverflowException();
        }

        // Returns the start index before size grows. The copy below relies on that old position.
        final int writeOffset = advanceWrite(length);

        final byte[] dst = buffer;
        // With capacity 8, readIndex 5 and size 1, writeOffset is 6. Writing 4 bytes gives
        // maxWriteLength 2, so 2 bytes go to 6..7 and 2 bytes go to 0..1.
        final int maxWriteLength = dst.length - writeOffset;
        if(maxWriteLength >= length) {
            // The write does not need to wrap around the end of the buffer.
            System.arraycopy(src, 0, dst, writeOffset, length);
        } else {
            // The write wraps around the end of the buffer.
            // Fill to the end.
            final int srcOffset = 0;
            System.arraycopy(src, srcOffset, dst, writeOffset, maxWriteLength);
            // Write the rest starting at the beginning.
            final int remainingOffset = srcOffset + maxWriteLength;
            final int dstOffset = 0;
            final int remainingLength = length - maxWriteLength;
            System.arraycopy(src, remainingOffset, dst, dstOffset, remainingLength);
        }

        return this;
    }

    /**
     * Removes the given number of bytes from the buffer.
     *
     * @param amount The number of bytes to remove.
     * @return This circular buffer.
     */
    @NonNull
    final public ByteRingBuffer skip(@IntRange(from=0) final int amount) {
        // The annotation is not enforced at runtime, so negative amounts are rejected here.
        if(amount < 0) {
            throw new IndexOutOfBoundsException();
        }
        // Skipping more than is stored is refused without removing anything.
        if(size < amount) {
            throw new BufferUnderflowException();
        }

        advanceRead(amount);
        return this;
    }

    /**
     * Removes bytes from the buffer until it runs out or one matching {@code value} is encountered.
     *
     * @param value The value to search for.
     * @return Iff the given byte value was encountered during the skip.
     */
    final public boolean consumeUntil(final byte value) {
        // The matching byte is also removed. On a false return the buffer is empty.
        while(size > 0) {
            final byte[] byteBuffer = this.buffer;
            final int readOffset = advanceRead(1);
            if(byteBuffer[readOffset] == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>
     * Get the total capacity of the buffer in bytes.
     * </p>
     *
     * @return The total capacity of the buffer in bytes.
     */
    @IntRange(from=0)
    final public int capacity() {
        return buffer.length;
    }

    /**
     * Get the number of bytes that can still be written before the buffer is full.
     *
     * @return The number of bytes that can still be written before the buffer is full.
     */
    @IntRange(from=0)
    final public int remaining() {
        return buffer.length - size;
    }

    /**
     * @param count The number of elements by which to advance the write cursor.
     * @return Current write index before advancing.
     */
    @IntRange(from=0)
    private int advanceWrite(@IntRange(from=0) final int count) {
        // readIndex < capacity and size <= capacity, so index < 2 * capacity and one subtraction
        // wraps it.
        final int index = readIndex + size;
        final int writeIndex = (index >= buffer.length)
                ? index - buffer.length
                : index;
        size += count;
        // Runs only when assertionsDisabled is false. The public callers check the bounds
        // beforehand.
        if(!assertionsDisabled && (size < 0 || size > buffer.length)) {
            throw new AssertionError();
        }
        return writeIndex;
    }

    /**
     * @param count The number of elements by which to advance the read cursor.
     * @return Current read index before advancing.
     */
    @IntRange(from=0)
    private int advanceRead(@IntRange(from=0) final int count) {
        final int prev = readIndex;
        readIndex += count;
        // Callers pass count <= size <= capacity, so one subtraction brings readIndex back into
        // range.
        if(readIndex >= buffer.length) {
            readIndex -= buffer.length;
        }
        size -= count;
        if(!assertionsDisabled && (size < 0 || size > buffer.length)) {
            throw new AssertionError();
        }
        return prev;
    }
}
