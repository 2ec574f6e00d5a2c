package com.yahoo.mobile.client.android.flickr.application;

import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.camera.SaveFailureListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Runnable action to move a file into the public album directory.
 */
final class FileMover implements Runnable {

    /** Owner. */
    private CameraFileManager owner;

    /** The file to save. */
    private Uri uri;

    /** The mime type of the file. */
    private String mimeType;

    /** Date taken. */
    private long dateTaken;

    /** A listener to call when the operation finishes, or null. */
    private SaveFailureListener callback;

    /**
     *
     * @param camera
     *            The camera.
     * @param imageUri
     *            The file to save.
     * @param fileMimeType
     *            The mime type of the file.
     * @param creationDate
     *            The creation date.
     * @param listener
     *            A listener to call when the operation finishes.
     */
    FileMover(CameraFileManager camera,
            Uri imageUri,
            String fileMimeType,
            long creationDate,
            SaveFailureListener listener) {
        owner = camera;
        uri = imageUri;
        mimeType = fileMimeType;
        dateTaken = creationDate;
        callback = listener;
    }

    @Override
    public final void run() {

        String path = uri != null ? uri.getPath() : null;
        Uri newUri = null;
        IOException error = null;
        long size = 0;
        if (null != path && !path.isEmpty()) {

            String extension = CameraFileManager.mimeToExtension(mimeType);
            // "hh" is a 12-hour clock with no AM/PM, so morning and evening times can give the
            // same name; the loop below adds a counter when that happens.
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd_hh-mm-ss",
                    Locale.US);
            String fileName = formatter.format(new Date(dateTaken));
            File copyTo = new File(CameraFileManager.ALBUM_DIR,
                    fileName + extension);
            // Example: if "name.mp4" exists, tries "name_2.mp4", then "name_3.mp4", and so on.
            for (int i = 2; copyTo.exists(); i++) {
                // add a counter, starting at 2, to prevent filename collision.
                copyTo = new File(CameraFileManager.ALBUM_DIR,
                        fileName + "_" + Integer.toString(i) + extension);
            }

            // try to rename first, fall back to copying
            File copyFrom = new File(path);
            // Rename works only on the same filesystem; otherwise the file is copied and the
            // source kept.
            if (copyFrom.renameTo(copyTo)) {
                newUri = Uri.fromFile(copyTo);
            } else {
                try {
                    org.apache.commons.io.FileUtils.copyFile(copyFrom, copyTo);
                    newUri = Uri.fromFile(copyTo);
                } catch (IOException x) {
                    error = x;
                }
            }

            // the file's last-modified time, in nanoseconds
            size = copyTo.lastModified() * 1000000L;
        }

        // Don't notify if nobody is around to listen (ie, potential for NPE)
        if (callback != null) {
            // Always called, with a null Uri and possibly an error on failure, or a null error on
            // success.
            callback.onSaveFailed(newUri, size, error);
        }

    }

}
