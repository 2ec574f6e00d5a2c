package com.crashlytics.android.proto;

import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class CodedOutputStream implements Flushable {
    private final OutputStream out;
    private final byte buffer[];
    private int position;
    private final int limit;

    /**
     * Writes the tag with wire type 0 (varint), then the value as an unsigned varint of 1 to 10
     * bytes.
     */
    public final void writeUInt64(int fieldNumber, long value) throws IOException {
        writeTag(fieldNumber, 0);
        writeRawVarint64(value);
    }

    /**
     * A bool is a varint that always fits in a single byte, so it is written directly as 0 or 1.
     */
    public final void writeBool(int fieldNumber, boolean value) throws IOException {
        writeTag(fieldNumber, 0);
        writeRawByte((value ? 1 : 0));
    }

    /**
     * Writes a length-delimited field: tag with wire type 2, varint length, then the raw bytes.
     */
    public final void writeBytes(int fieldNumber, ByteString value) throws IOException {
        writeTag(fieldNumber, 2);
        writeRawVarint32(value.size());
        int i = value.size();
        // Fast path when the whole value fits in the space left in the buffer.
        if (limit - position >= i) {
            value.copyTo(buffer, 0, position, i);
            position += i;
            return;
        }
        // Fill the buffer, flush it, then copy or stream the remaining bytes.
        int j = limit - position;
        value.copyTo(buffer, 0, position, j);
        int k = 0 + j;
        i -= j;
        position = limit;
        flushBuffer();
        // After the flush the buffer is empty, so any remainder up to the buffer size is copied in
        // and kept buffered.
        if (i <= limit) {
            value.copyTo(buffer, k, 0, i);
            position = i;
        } else {
            // Larger remainders bypass buffering. The stream is advanced past the k bytes already
            // copied, then read in chunks of at most one buffer.
            InputStream inputstream = value.newInput();
            long l = k;
            if (l != inputstream.skip(l))
                throw new IllegalStateException("Skip failed.");
            while (i > 0) {
                int i1 = Math.min(i, limit);
                int j1 = inputstream.read(buffer, 0, i1);
                // A short read from the value's stream is treated as an error instead of being
                // retried.
                if (j1 != i1)
                    throw new IllegalStateException("Read failed.");
                out.write(buffer, 0, j1);
                i -= j1;
            }
        }
    }

    public final void writeUInt32(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, 0);
        writeRawVarint32(value);
    }

    /**
     * Negative int32 values are sign-extended to 64 bits, so they always take 10 bytes. For
     * example, -1 is written as ten bytes.
     */
    public final void writeInt32(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, 0);
        if (value >= 0) {
            writeRawVarint32(value);
            return;
        } else {
            writeRawVarint64(value);
            return;
        }
    }

    /**
     * The tag size is computed for field 1 whatever fieldNumber is. The value itself is always 4
     * bytes.
     */
    public final static int computeFloatSize(int fieldNumber, float value) {
        return computeTagSize(1) + 4;
    }

    public final static int computeUInt64Size(int fieldNumber, long value) {
        return computeTagSize(fieldNumber) + computeRawVarint64Size(value);
    }

    public final static int computeBoolSize(int fieldNumber, boolean value) {
        return computeTagSize(fieldNumber) + 1;
    }

    public final static int computeBytesSize(int fieldNumber, ByteString value) {
        return computeTagSize(fieldNumber) + computeRawVarint32Size(value
                .size())
                + value.size();
    }

    public final static int computeUInt32Size(int fieldNumber, int value) {
        return computeTagSize(fieldNumber) + computeRawVarint32Size(value);
    }

    /**
     * The tag size is computed for field 2 whatever fieldNumber is.
     */
    public final static int computeSInt32Size(int fieldNumber, int value) {
        return computeTagSize(2)
                + computeRawVarint32Size(encodeZigZag32(value));
    }

    /**
     * Must match writeInt32: negative values always cost 10 bytes.
     */
    public final static int computeInt32Size(int fieldNumber, int value) {
        return computeTagSize(fieldNumber)
                + (value >= 0 ?
                computeRawVarint32Size(value) : 10);
    }

    /**
     * Maps signed to unsigned so small magnitudes stay short: 0->0, -1->1, 1->2, -2->3.
     */
    public final static int encodeZigZag32(int n) {
        return n << 1 ^ n >> 31;
    }

    /**
     * Create a new {@code CodedOutputStream} wrapping the given
     * {@code OutputStream}.
     */
    public static CodedOutputStream newInstance(final OutputStream output) {
        return new CodedOutputStream(output, new byte[DEFAULT_BUFFER_SIZE] /*4096*/);
    }

    /**
     * Flushes the stream and forces any buffered bytes to be written.  This
     * does not flush the underlying OutputStream.
     */
    @Override
    public final void flush() throws IOException {
        if (out != null) {
            flushBuffer();
        }
    }

    /**
     * Write an array of bytes.
     */
    public final void writeRawBytes(final byte[] value) throws IOException {
        int length = value.length;
        if (limit - position >= length) {
            System.arraycopy(value, 0, buffer, position, length);
            position += length;
            return;
        }
        int j = limit - position;
        System.arraycopy(value, 0, buffer, position, j);
        int k = 0 + j;
        length -= j;
        position = limit;
        flushBuffer();

        if (length <= limit) {
            System.arraycopy(value, k, buffer, 0, length);
            position = length;
        } else {
            out.write(value, k, length);
        }
    }

    /**
     * Encode and write a tag.
     */
    public final void writeTag(final int fieldNumber, final int wireType)
            throws IOException {
        writeRawVarint32(WireFormat.makeTag(fieldNumber, wireType));
    }

    /**
     * Compute the number of bytes that would be needed to encode a tag.
     */
    public static int computeTagSize(final int fieldNumber) {
        return computeRawVarint32Size(WireFormat.makeTag(fieldNumber, 0));

    }

    /**
     * Encode and write a varint.  {@code value} is treated as
     * unsigned, so it won't be sign-extended if negative.
     */
    public final void writeRawVarint32(int value) throws IOException {
        while (true) {
            if ((value & ~0x7F) == 0) {
                writeRawByte(value);
                return;
            } else {
                writeRawByte((value & 0x7F) | 0x80);
                // The unsigned shift makes a negative value terminate after 5 bytes instead of
                // looping forever.
                value >>>= 7;
            }
        }
    }

    /**
     * Encode and write a varint.
     */
    private void writeRawVarint64(long value) throws IOException {
        while (true) {
            if ((value & ~0x7FL) == 0) {
                writeRawByte((int) value);
                return;
            } else {
                writeRawByte(((int) value & 0x7F) | 0x80);
                // The unsigned shift bounds a negative long at 10 bytes.
                value >>>= 7;
            }
        }
    }

    /**
     * Compute the number of bytes that would be needed to encode a
     * varint.  {@code value} is treated as unsigned, so it won't be
     * sign-extended if negative.
     */
    public static int computeRawVarint32Size(final int value) {
        if ((value & (0xffffffff << 7)) == 0) return 1;
        if ((value & (0xffffffff << 14)) == 0) return 2;
        if ((value & (0xffffffff << 21)) == 0) return 3;
        if ((value & (0xffffffff << 28)) == 0) return 4;
        return 5;
    }

    /**
     * Compute the number of bytes that would be needed to encode a
     * varint.
     */
    private static int computeRawVarint64Size(long value) {
        if ((value & (0xffffffffffffffffL << 7)) == 0) return 1;
        if ((value & (0xffffffffffffffffL << 14)) == 0) return 2;
        if ((value & (0xffffffffffffffffL << 21)) == 0) return 3;
        if ((value & (0xffffffffffffffffL << 28)) == 0) return 4;
        if ((value & (0xffffffffffffffffL << 35)) == 0) return 5;
        if ((value & (0xffffffffffffffffL << 42)) == 0) return 6;
        if ((value & (0xffffffffffffffffL << 49)) == 0) return 7;
        if ((value & (0xffffffffffffffffL << 56)) == 0) return 8;
        // Only values with bit 63 set, that is negative ones, need the tenth byte.
        if ((value & (0xffffffffffffffffL << 63)) == 0) return 9;
        return 10;
    }

    /**
     * Encode and write a single byte.
     */
    public final void writeRawByte(final int value) throws IOException {
        byte b = (byte) value;
        // The buffer is flushed lazily, only when it is full and another byte must go in.
        if (position == limit) {
            flushBuffer();
        }
        buffer[position++] = b;
    }

    /**
     * Buffer size used for {@link #newInstance(OutputStream)}.
     */
    private static final int DEFAULT_BUFFER_SIZE = 4096;

    // Do not allow outside instantiation.
    private CodedOutputStream(final OutputStream output, final byte[] buffer) {
        this.out = output;
        this.buffer = buffer;
        this.position = 0;
        this.limit = buffer.length;
    }

    /**
     * Writes the buffered bytes to the output stream and empties the buffer.
     * Throws {@code OutputOverflowException} if there is no output stream.
     */
    private void flushBuffer() throws IOException {
        if (out == null) {
            // We're writing to a single buffer.
            throw new OutputOverflowException();
        }

        // Writes only the filled prefix of the buffer, then resets it to empty.
        out.write(buffer, 0, position);
        position = 0;
    }
}
