package com.yahoo.mobile.client.android.flickr.application;

import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;

import java.io.FileOutputStream;

/**
 * Runnable action to save byte data to a file.
 */
final class ByteFileSaver implements Runnable {

    /** The file to save. */
    private Uri uri;

    /** The data to write. */
    private byte[] bytes;

    /** A listener to call when the operation finishes, or null. */
    private CompletionListener callback;

    /**
     * @param camera
     *            The camera.
     * @param imageUri
     *            The file to save.
     * @param data
     *            The data to write.
     * @param listener
     *            A listener to call when the operation finishes, or null.
     */
    ByteFileSaver(CameraFileManager camera,
            Uri imageUri,
            byte[] data,
            CompletionListener listener) {
        uri = imageUri;
        bytes = data;
        callback = listener;

    }

    @Override
    public final void run() {
        // ignore any attempts to save with a null or empty path
        final String path = uri != null ? uri.getPath() : null;
        // A null or empty path writes nothing, but the listener is still notified below.
        if (null != path && !path.isEmpty()) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                // A null byte array throws here and is swallowed like any other write error.
                fos.write(bytes);
            } catch (Exception x) {
                // If something goes wrong, do nothing; the listener is still
                // notified.
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception x) {
                    // ignore errors on close
                }
            }
        }

        // Completion is reported whether or not the write succeeded, so callers cannot tell
        // failure from success.
        if (callback != null) {
            callback.onComplete();
        }

    }

}
