/*
 * A multipart upload body that reports progress to a callback when one is given. MultipartEntity
 * writes its parts through a counting stream, which passes every write on to the real stream and
 * then reports the running byte count together with the entity's content length. Without a
 * callback, the parts go straight to the given stream.
 */
package com.yahoo.mobile.client.android.flickr.task.upload;

import com.yahoo.mobile.client.android.flickr.task.api.ApiCallback;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart body of an upload request that tells the callback (which may be null) how many bytes
 * have been written each time a part of the body goes out.
 */
public class UploadMultipartEntity extends MultipartEntity {

    private final ApiCallback mCallback;

    public UploadMultipartEntity(ApiCallback callback) {
        super();
        mCallback = callback;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        if (mCallback == null) {
            super.writeTo(outstream);
        } else {
            // getContentLength is read once, before anything is written. When the length is not
            // known it can be negative, and it is then passed on unchanged as the total.
            super.writeTo(new CountingOutputStream(outstream, getContentLength(), mCallback));
        }
    }

    private static class CountingOutputStream extends FilterOutputStream {
        private final long mTotal;
        private final ApiCallback mCallback;
        private long mSent;

        CountingOutputStream(OutputStream out, long total, ApiCallback callback) {
            super(out);
            mTotal = total;
            mCallback = callback;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            // Every write is reported, not only changes. A body written in 4096-byte chunks
            // reports 4096, then 8192, and so on against the same total.
            mSent += len;
            mCallback.onProgress(mSent, mTotal);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            mSent++;
            mCallback.onProgress(mSent, mTotal);
        }
    }
}
