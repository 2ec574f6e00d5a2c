/*
 * Writes a string as its UTF-8 bytes with no length prefix or terminator, and reads one back by
 * copying the entire remaining stream into memory.
 */
package com.flurry.android.impl.core.serializer;

import com.flurry.android.impl.core.util.GeneralUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringSerializer implements Serializer<String> {

    @Override
    public void serialize(OutputStream outputStream, String object) throws IOException {
        if (outputStream == null || object == null) {
            return;
        }
        byte[] buffer = object.getBytes("utf-8");
        outputStream.write(buffer, 0, buffer.length);
    }

    @Override
    public String deserialize(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        // Because no length was written, everything up to the end of the stream becomes one
        // string.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        GeneralUtil.copyStream(inputStream, b);
        return b.toString();
    }

}
