/*
 * Writes a list as a 4-byte record count followed by each record from a per-record serializer, and
 * reads the same layout back into an ArrayList. Records are written to and read from the caller's
 * stream directly, so each record serializer must use exactly its own bytes for the next record to
 * line up.
 */
package com.flurry.android.impl.core.serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class RecordListSerializer<T> implements Serializer<List<T>> {

    Serializer<T> mRecordSerializer;

    public RecordListSerializer(final Serializer<T> recordSerializer) {
        if (recordSerializer == null) {
            throw new IllegalArgumentException("RecordSerializer cannot be null");
        }
        mRecordSerializer = recordSerializer;
    }

    @Override
    public void serialize(OutputStream outputStream, List<T> list) throws IOException {
        if (outputStream == null) {
            return;
        }
        // Its close does nothing, so closing this wrapper can never close the caller's stream.
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream) {

            @Override
            public void close() {
                // Don't close!
            }

        };

        // A null list is written as count 0. For two records the prefix is 00 00 00 02,
        // big-endian.
        final int size = list != null ? list.size() : 0;
        dataOutputStream.writeInt(size);

        for (int i = 0; i < size; ++i) {
            mRecordSerializer.serialize(outputStream, list.get(i));
        }
        dataOutputStream.flush();
    }

    @Override
    public List<T> deserialize(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        DataInputStream dataInputStream = new DataInputStream(inputStream) {

            @Override
            public void close() {
                // Don't close!
            }

        };

        int size = dataInputStream.readInt();
        // A negative count is rejected as corrupt rather than read as an empty list.
        if (size < 0) {
            throw new IOException("Invalid record count: " + size);
        }

        // The list grows as records are actually read, so the count in the
        // stream does not decide how much memory is reserved up front.
        List<T> list = new ArrayList<T>();

        for (int i = 0; i < size; ++i) {
            T record = mRecordSerializer.deserialize(inputStream);
            // A null record fails the whole list instead of being stored as an entry.
            if (record == null) {
                throw new IOException("Missing record.");
            }
            list.add(record);
        }
        return list;
    }

}
