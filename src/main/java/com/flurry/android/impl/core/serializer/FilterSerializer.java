/*
 * Wraps another serializer and forwards both calls to it. It writes nothing, or returns null, when
 * the wrapped serializer, the stream or the object is missing. Subclasses such as the GZIP one
 * replace the stream before delegating.
 */
package com.flurry.android.impl.core.serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilterSerializer<ObjectType> implements Serializer<ObjectType> {

    protected final Serializer<ObjectType> mSerializer;

    public FilterSerializer(Serializer<ObjectType> mSerializer) {
        this.mSerializer = mSerializer;
    }

    @Override
    public void serialize(OutputStream outputStream, ObjectType object) throws IOException {
        if (mSerializer == null || outputStream == null || object == null) {
            return;
        }
        mSerializer.serialize(outputStream, object);
    }

    @Override
    public ObjectType deserialize(InputStream inputStream) throws IOException {
        if (mSerializer == null || inputStream == null) {
            return null;
        }
        return mSerializer.deserialize(inputStream);
    }

}
