package com.yahoo.mobile.client.android.flickr.application;

import android.content.ContentValues;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.yahoo.mobile.client.android.flickr.camera.SaveSuccessListener;
import com.yahoo.mobile.client.android.flickr.platform.compat.ApiCompat;

import java.io.File;

/**
 * Runnable action to register a file in the MediaStore so on some systems will
 * cause it to appear in the photo gallery.
 */
final class MediaStoreRegistrar implements Runnable {

    /** Owner. */
    private CameraFileManager owner;

    /** The file to save. */
    private Uri uri;

    /** The mime type of the file. */
    private String mimeType;

    /**
     * Added as TITLE only when non-empty.
     */
    private String title;

    /** The file size. */
    private int size;

    /** The image width. */
    private int width;

    /** The image height. */
    private int height;

    /** Date taken. */
    private long dateTaken;

    /** Orientation. */
    private int orientation;

    /** Location. */
    private Location location;

    /** Duration. */
    private long duration;

    /** An object to notify when the operation finishes, or null. */
    private SaveSuccessListener callback;

    /**
     *
     * @param camera
     *            The camera.
     * @param imageUri
     *            The file to save.
     * @param fileMimeType
     *            The mime type of the file.
     * @param imageOrientation
     *            The image orientation.
     * @param loc
     *            The file location.
     * @param listener
     *            A listener to call when the operation finishes.
     */
    MediaStoreRegistrar(CameraFileManager camera,
            Uri imageUri,
            String fileMimeType,
            String imageTitle,
            int bytes,
            int imageWidth,
            int imageHeight,
            long creationDate,
            int imageOrientation,
            Location loc,
            long elapsedMillis,
            SaveSuccessListener listener) {
        owner = camera;
        uri = imageUri;
        mimeType = fileMimeType;
        title = imageTitle;
        size = bytes;
        width = imageWidth;
        height = imageHeight;
        dateTaken = creationDate;
        orientation = imageOrientation;
        location = loc;
        duration = elapsedMillis;
        callback = listener;
    }

    @Override
    public final void run() {
        String path = uri != null ? uri.getPath() : null;
        Uri newUri = null;
        // Registration needs both a path and a mime type; otherwise the listener gets a null Uri.
        if (null != path && !path.isEmpty() && mimeType != null && !mimeType.isEmpty()) {
            File file = new File(path);
            int imageOrientation = orientation;

            // Capacity 11 fits the largest set of columns put below.
            ContentValues values = new ContentValues(11);
            if (title != null && !title.isEmpty()) {
                values.put(MediaStore.MediaColumns.TITLE, title);
            }
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            if (mimeType != null && !mimeType.isEmpty()) {
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            }
            values.put(MediaStore.MediaColumns.DATA, path);
            // Zero or negative values mean unknown and are left out.
            if (size > 0) {
                values.put(MediaStore.MediaColumns.SIZE, size);
            }
            // Dimensions are put only where the platform supports those columns and both are
            // positive.
            if (ApiCompat.supportsMediaDimensions && width > 0
                    && height > 0) {
                values.put(MediaStore.MediaColumns.WIDTH, width);
                values.put(MediaStore.MediaColumns.HEIGHT, height);
            }

            // Mime types other than image or video are never inserted, so the listener gets a null
            // Uri.
            if (mimeType.startsWith("image/")) {
                if (dateTaken > 0) {
                    values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
                }
                // Orientation 0 or more is used as given; -1 means read it from the file; any
                // other negative value is left out.
                if (imageOrientation >= 0) {
                    values.put(MediaStore.Images.Media.ORIENTATION,
                            imageOrientation);
                } else if (imageOrientation == -1) {
                    // read the orientation from the file.
                    int exifCode = ExifInterface.ORIENTATION_NORMAL;
                    try {
                        ExifInterface exifInterface = new ExifInterface(path);
                        exifCode = exifInterface.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                    } catch (Exception ignore) {
                        // no orientation information
                    }
                    // Only 90, 180 and 270 degree EXIF rotations are mapped; any other code,
                    // including flips, becomes 0.
                    imageOrientation = exifCode == ExifInterface.ORIENTATION_ROTATE_90
                            ? 90 : (exifCode == ExifInterface.ORIENTATION_ROTATE_180
                                    ? 180 : (exifCode == ExifInterface.ORIENTATION_ROTATE_270
                                    ? 270 : 0));
                    values.put(MediaStore.Images.Media.ORIENTATION,
                            imageOrientation);
                }
                if (location != null) {
                    values.put(MediaStore.Images.Media.LATITUDE,
                            location.getLatitude());
                    values.put(MediaStore.Images.Media.LONGITUDE,
                            location.getLongitude());
                }
                try {
                    // A failed insert leaves newUri null instead of throwing out of the executor
                    // task.
                    newUri = owner.context.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Throwable ignore) {
                    // Catch Throwable to capture every registration failure.
                }
            } else if (mimeType.startsWith("video/")) {
                if (duration > 0) {
                    values.put(MediaStore.Video.Media.DURATION, duration);
                }
                if (location != null) {
                    values.put(MediaStore.Video.Media.LATITUDE,
                            location.getLatitude());
                    values.put(MediaStore.Video.Media.LONGITUDE,
                            location.getLongitude());
                }
                try {
                    newUri = owner.context.getContentResolver().insert(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Throwable ignore) {
                    // Catch Throwable to capture every registration failure.
                }
            }
        }

        // Don't notify if nobody is around to listen (ie, potential for NPE)
        if (callback != null) {
            // Called on every path; a null Uri means nothing was registered.
            callback.onSaveSucceeded(newUri);
        }
    }
}
