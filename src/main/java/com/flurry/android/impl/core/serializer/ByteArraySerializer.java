/*
 * Writes a byte array to a stream as raw bytes, with no length or header, and reads one back by
 * copying the whole input stream into memory.
 */
package com.flurry.android.impl.core.serializer;

import com.flurry.android.impl.core.util.GeneralUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArraySerializer implements Serializer<byte[]> {

    @Override
    public void serialize(OutputStream outputStream, byte[] object) throws IOException {
        if (outputStream == null || object == null) {
            return;
        }
        outputStream.write(object, 0, object.length);
    }

    @Override
    public byte[] deserialize(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        // No length is stored, so everything up to the end of the stream becomes one array.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        GeneralUtil.copyStream(inputStream, b);
        return b.toByteArray();
    }

}
