/*
 * A multipart upload body that always writes through a counting stream. The stream adds up the
 * bytes it passes on and tells the listener the share written, as a whole percentage from 0 to 100
 * of the content length. A new percentage is sent only when it differs from the last one sent, and
 * nothing is sent when there is no listener or the length is not known.
 */
package com.yahoo.mobile.client.android.flickr.task.util;

import com.yahoo.mobile.client.android.flickr.task.api.NewUploadPhotoTask.UploadPhotoListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart upload body that tells the listener (which may be null) how far the write has got,
 * as a percentage 0..100 of the content length, each time the percentage changes.
 */
public class NewMultipartEntityMonitored extends MultipartEntity {

    private final UploadPhotoListener mListener;

    public NewMultipartEntityMonitored(UploadPhotoListener listener) {
        super();
        mListener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // The body is wrapped even when the listener is null. Bytes are still counted in that
        // case, but nothing is reported.
        super.writeTo(new CountingOutputStream(outstream, getContentLength(), mListener));
    }

    private static class CountingOutputStream extends FilterOutputStream {
        private final long mTotal;
        private final UploadPhotoListener mListener;
        private long mWritten;
        /**
         * Starts at -1 so that the first write reports even 0 percent.
         */
        private int mLastPercent = -1;

        CountingOutputStream(OutputStream out, long total, UploadPhotoListener listener) {
            super(out);
            mTotal = total;
            mListener = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            advance(len);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            advance(1);
        }

        private void advance(int count) {
            mWritten += count;
            // A total of 0 or less means the length is not known. Returning here also keeps the
            // division below from dividing by zero.
            if (mListener == null || mTotal <= 0) {
                return;
            }
            // For a total of 2000 with 500 written, 500*100/2000 gives 25. The min caps the value
            // at 100 if more bytes go out than the content length says.
            int percent = (int) Math.min(100L, mWritten * 100L / mTotal);
            // Only changes are reported, so a 10000-byte body written one byte at a time gives at
            // most 101 calls, for 0 through 100.
            if (percent != mLastPercent) {
                mLastPercent = percent;
                mListener.onUploadProgressUpdate(percent);
            }
        }
    }
}
