/*
 * Wraps an InputStream and forwards reads, skip and mark to it, and calls an optional listener
 * when the stream is closed. A null wrapped stream makes available, read and skip return -1
 * instead of throwing. The listener is set and cleared only through package-private methods.
 */
package com.yahoo.mobile.client.share.network;

import java.io.IOException;
import java.io.InputStream;

/** Simple wrapper for InputStream to handle resource management. */
public class HttpConnInputStream extends InputStream {

    private InputStream mStream = null;

    private HttpConnInputStreamCloseListener mListener = null;

    /**
     * Wraps the given stream.
     * 
     * @param iStream Input stream to pass to delegate to
     */
    public HttpConnInputStream(InputStream iStream) {
        mStream = iStream;
    }

    @Override
    public int available() throws IOException {
        return (mStream == null) ? -1 : mStream.available();
    }

    @Override
    public void close() throws IOException {
        // The wrapped stream is closed before the listener is told. If that close throws, onClose
        // is never called.
        if (mStream != null) {
            mStream.close();
        }

        if (mListener != null) {
            mListener.onClose();
        }
    }

    @Override
    public void mark(final int readlimit) {
        if (mStream != null) {
            mStream.mark(readlimit);
        }
    }

    /**
     * Returning false tells callers not to use mark and reset on this stream.
     */
    @Override
    public boolean markSupported() {
        // the mark and reset method are trouble, treat them as not supported
        return false;
    }

    @Override
    public int read() throws IOException {
        return (mStream == null) ? -1 : mStream.read();
    }

    @Override
    public int read(final byte[] b) throws IOException {
        // Delegates to the three-argument read so the whole array is offered to the wrapped
        // stream.
        return (mStream == null) ? -1 : mStream.read(b, 0, b.length);
    }

    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException {
        return (mStream == null) ? -1 : mStream.read(b, off, len);
    }

    @Override
    public void reset() throws IOException {
        if (mStream != null) {
            mStream.close();
        }
    }

    @Override
    public long skip(final long n) throws IOException {
        return (mStream == null) ? -1 : mStream.skip(n);
    }

    void setHttpConnInputStreamCloseListener(final HttpConnInputStreamCloseListener hListener) {
        mListener = hListener;
    }

    void resetHttpConnInputStreamCloseListener() {
        mListener = null;
    }

}
