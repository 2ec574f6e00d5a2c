package com.yahoo.mobile.client.android.editsdk;

import java.io.OutputStream;

/**
 * Holds an output stream.
 */
public final class OutputStreamHolder {
    /**
     * Mutable so the stream can be replaced in place.
     */
    public OutputStream stream;
}
