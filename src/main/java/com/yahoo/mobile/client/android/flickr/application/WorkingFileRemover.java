package com.yahoo.mobile.client.android.flickr.application;

import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.camera.SaveFailureListener;

import java.io.File;

/**
 * Runnable action to delete a working file.
 */
final class WorkingFileRemover implements Runnable {

    /** The file to delete. */
    private Uri uri;

    /** An object to notify if the file could not be removed, or null. */
    private SaveFailureListener callback;

    /**
     * @param camera
     *            The camera.
     * @param imageUri
     *            The file to delete.
     * @param errorHandler
     *            An object to notify if the file could not be removed, or null.
     */
    WorkingFileRemover(CameraFileManager camera,
            Uri imageUri,
            SaveFailureListener errorHandler) {
        uri = imageUri;
        callback = errorHandler;
    }

    @Override
    public final void run() {
        // remove the working file
        String path = uri != null ? uri.getPath() : null;
        // A null Uri or empty path is ignored; the result of delete is not checked.
        if (null != path && !path.isEmpty()) {
            File file = new File(path);
            file.delete();
        }
    }

}
