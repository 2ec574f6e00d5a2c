/*
 * Writes HttpParams to a stream in form-encoded form and reads them back, leaving both directions
 * to HttpParams itself. A null stream or object writes nothing or returns null.
 */
package com.flurry.android.impl.core.serializer;

import com.flurry.android.impl.core.network.HttpParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpParamsSerializer implements Serializer<HttpParams> {

    @Override
    public void serialize(OutputStream outputStream, HttpParams object) throws IOException {
        if (outputStream == null || object == null) {
            return;
        }
        object.writeFormEncodedByteStream(outputStream);
    }

    @Override
    public HttpParams deserialize(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.readFormEncodedByteStream(inputStream);
        return httpParams;
    }

}
