/*
 * Frames data with a signature string and a version number, then passes the payload to a
 * serializer the factory builds for that version. Writing always uses the current version. Reading
 * uses whatever version the stream records, so older data can be read while the factory still
 * supports it.
 */
package com.flurry.android.impl.core.serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VersionedDataSerializer<T> implements Serializer<T> {

    private final String mSignature;
    private final int mCurrentVersion;
    private final VersionedSerializerFactory<T> mFactory;

    public VersionedDataSerializer(String signature, int currentVersion,
            VersionedSerializerFactory<T> factory) {
        this.mSignature = signature;
        this.mCurrentVersion = currentVersion;
        this.mFactory = factory;
    }

    @Override
    public void serialize(OutputStream outputStream, T object) throws IOException {
        if (outputStream == null || mFactory == null) {
            return;
        }
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream) {

            @Override
            public void close() {
                // Don't close!
            }

        };

        // For signature "ab" and version 3 the header is 00 02 'a' 'b' (writeUTF length plus
        // modified UTF-8), then 00 00 00 03.
        dataOutputStream.writeUTF(mSignature);
        dataOutputStream.writeInt(mCurrentVersion);

        Serializer<T> serializer = mFactory.createSerializerForVersion(mCurrentVersion);
        // The header is already written when this fails, so the stream keeps a header with no
        // payload.
        if (serializer == null) {
            throw new IOException(
                    "No serializer for version: " + mCurrentVersion);
        }

        serializer.serialize(dataOutputStream, object);

        dataOutputStream.flush();
    }

    @Override
    public T deserialize(InputStream inputStream) throws IOException {
        if (inputStream == null || mFactory == null) {
            return null;
        }
        DataInputStream dataInputStream = new DataInputStream(inputStream) {

            @Override
            public void close() {
                // Don't close!
            }

        };

        String signature = dataInputStream.readUTF();

        // The signature is checked before the version is read, so data framed with another
        // signature fails here.
        if (!mSignature.equals(signature)) {
            throw new IOException("Signature: " + signature + " is invalid");
        }

        int version = dataInputStream.readInt();

        Serializer<T> serializer = mFactory.createSerializerForVersion(version);
        if (serializer == null) {
            throw new IOException("No serializer for version: " + version);
        }
        // The payload is read through the wrapper, whose close does nothing and so leaves the
        // caller's stream open.
        return serializer.deserialize(dataInputStream);
    }

}
