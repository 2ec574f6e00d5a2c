package com.yahoo.mobile.client.android.flickr.application;

import android.graphics.Bitmap;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;

import java.io.FileOutputStream;

/**
 * Runnable action to save a bitmap to a file as JPEG.
 */
final class BitmapFileSaver implements Runnable {
    /** The file to save. */
    private Uri uri;

    /** The data to write. */
    private Bitmap bitmap;

    /** Image quality. */
    private int quality;

    /** A listener to call when the operation finishes, or null. */
    private CompletionListener callback;

    /**
     *
     * @param imageUri
     *            The file to save.
     * @param image
     *            High-resolution image.
     * @param imageQuality
     *            Image quality param.
     * @param listener
     *            Callback when done.
     */
    BitmapFileSaver(CameraFileManager camera,
            Uri imageUri,
            Bitmap image,
            int imageQuality,
            CompletionListener listener) {
        uri = imageUri;
        bitmap = image;
        quality = imageQuality;
        callback = listener;
    }

    @Override
    public final void run() {

        final String path = uri != null ? uri.getPath() : null;
        // A null or empty path skips the save; the listener is still called.
        if (null != path && !path.isEmpty()) {

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                // The compress result is ignored; a failed encode still reports completion.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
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

        // Called on every path, including write errors.
        if (callback != null) {
            callback.onComplete();
        }

    }

}
