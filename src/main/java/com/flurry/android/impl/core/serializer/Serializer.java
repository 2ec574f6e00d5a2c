package com.flurry.android.impl.core.serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes objects of one type to a stream and reads them back.
 */
public interface Serializer<T> {

    void serialize(OutputStream outputStream, T object) throws IOException;

    T deserialize(InputStream inputStream) throws IOException;
}
