/*
 * Compresses the wrapped serializer's output with GZIP when writing and decompresses the input
 * before handing it over when reading, passing through FilterSerializer's null checks.
 */
package com.flurry.android.impl.core.serializer;

import com.flurry.android.impl.core.util.GeneralUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipSerializer<ObjectType> extends FilterSerializer<ObjectType> {


    public GZipSerializer(Serializer<ObjectType> serializer) {
        super(serializer);
    }

    @Override
    public void serialize(OutputStream outputStream, ObjectType object) throws IOException {
        if (outputStream == null) {
            return;
        }
        GZIPOutputStream gzipOutputStream = null;

        try {
            // The GZIP header is written here, so a null object still produces a complete, empty
            // compressed stream.
            gzipOutputStream = new GZIPOutputStream(outputStream);
            super.serialize(gzipOutputStream, object);
        } finally {
            // Closing the GZIP stream writes its trailer and, per java.util.zip, closes the
            // caller's stream too.
            GeneralUtil.safeClose(gzipOutputStream);
        }
    }

    @Override
    public ObjectType deserialize(InputStream inputStream) throws IOException {
        GZIPInputStream gzipInputStream = null;
        if (inputStream != null ) {
            try {
                // The GZIP header is read here, so input that is not GZIP fails with an
                // IOException before the wrapped serializer runs.
                gzipInputStream = new GZIPInputStream(inputStream);
                return super.deserialize(gzipInputStream);
            } finally {
                GeneralUtil.safeClose(gzipInputStream);
            }
        }
        return null;
    }

}
