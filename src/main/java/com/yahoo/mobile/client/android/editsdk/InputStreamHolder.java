package com.yahoo.mobile.client.android.editsdk;

import java.io.InputStream;

/**
 * Holds an input stream.
 */
public final class InputStreamHolder {
    /**
     * Mutable so the stream can be replaced in place.
     */
    public InputStream stream;
}
