package com.yahoo.mobile.client.android.flickr.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;

import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;
import com.yahoo.mobile.client.android.flickr.camera.SaveFailureListener;
import com.yahoo.mobile.client.android.flickr.camera.SaveSuccessListener;
import com.yahoo.mobile.client.android.flickr.camera.SessionSaver;

import java.io.File;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Manages files used by the Flickr camera.<br>
 * <br>
 * Use {@link #getInstance(Context)} to obtain the single instance of this class
 * for the running application.
 */
public class CameraFileManager implements SessionSaver {

    /** The TAG for this class used in logging. */
    public static final String TAG = "com.yahoo.mobile.client.android.flickr.application.k";

    /**
     * Resolved once when the class loads, so a change to external storage later is not picked up.
     */
    private static String DCIM_DIR;
    static {
        // compute this once only
        DCIM_DIR = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).toString();
    }

    /** The directory where the camera saves its files. */
    public static final String ALBUM_DIR = DCIM_DIR + "/Flickr";

    /** The application context. */
    final Context context;

    /** An executor for off-UI-thread tasks. */
    private final ScheduledExecutorService executor;

    /** Object which creates file names. */
    private final FileNamer fileNamer;

    /** Directories to use to store working files, in order of preference. */
    final File[] workDirs;

    /** Accumulates working files from the current session. */
    Set<File> pendingFiles;

    /** The single instance of this class for the running application. */
    private static CameraFileManager instance = null;

    /**
     * Obtains the singleton instance of this class.
     *
     * @param context
     *            A context for this application.
     * @return The instance.
     */
    public static CameraFileManager getInstance(Context context) {
        // Double-checked lazy creation; the field is not volatile, so visibility across threads
        // rests on the synchronized block alone.
        if (null == instance) {
            synchronized (CameraFileManager.class) {
                if (null == instance) {
                    instance = new CameraFileManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Prevent anyone outside this class from instantiating it directly.
     *
     * @param context
     *            A context for this application.
     */
    private CameraFileManager(Context context) {
        if (null == context) {
            throw new IllegalArgumentException("please provide non-null parameters");
        }

        // Only the application context is kept, so the singleton does not hold onto an activity.
        this.context = context.getApplicationContext();

        // One worker thread runs all file tasks in submission order, so a save queued before a
        // move or cleanup finishes first.
        executor = Executors.newSingleThreadScheduledExecutor();
        fileNamer = new FileNamer();
        // The order of this array is the order of preference; either cache directory may be null,
        // which callers skip.
        workDirs = new File[] { this.context.getExternalCacheDir(),
                this.context.getCacheDir(),
                new File("/tmp") };
    }

    /**
     * Creates a File Uri indicating a working file to be associated with an
     * image file that will be saved locally on the device.
     *
     * @param mimeType
     *            The mime type.
     * @param binary
     *            True if the request is for binary data. When true the mime
     *            type is not used and the extension is ".bin".
     * @return A file Uri with a unique file name suitable for use with the
     *         specified mime type.
     */
    public final Uri createWorkingFileUri(String mimeType, boolean binary) {
        String extension = binary ? ".bin" : mimeToExtension(mimeType);

        File file = null;
        // Stops at the first usable directory; nothing here checks that it is writable, so a
        // failure shows only when the file is written.
        for (int i = 0; i < 3 && file == null; i++) {
            if (workDirs[i] != null && workDirs[i].isAbsolute()) {
                // create directory and a nomedia file if such doesn't exist.
                File workDir = new File(workDirs[i], ".FlickrCameraWork");
                // The result is ignored; an existing directory is fine, and a directory that
                // cannot be created shows up later as a write failure.
                workDir.mkdirs();
                try {
                    // The .nomedia marker keeps media scanners from indexing working files.
                    new File(workDir, ".nomedia").createNewFile();
                } catch (Exception ignore) {
                    // not critical enough to fail whole operation
                }

                String filename;
                // The namer keeps a counter and timestamp between calls, so calls must not
                // overlap.
                synchronized (this) {
                    filename = fileNamer.nextFileName(System.currentTimeMillis());
                }
                // Example: a second request in the same second might get
                // "2015-03-04_09-15-30_1.jpg".
                file = new File(workDir, filename + extension);
            }
        }

        // Assume the file will be created at this path as soon as the URI is
        // used for anything.
        synchronized (this) {
            // pendingFiles is non-null only while a cleanup is running; files added then are
            // spared from deletion.
            if (file != null && pendingFiles != null) {
                pendingFiles.add(file);
            }
        }

        // Null when no work directory was usable.
        return file != null ? Uri.fromFile(file) : null;
    }

    /**
     * Creates a working file Uri for binary data.
     *
     * @param mimeType
     *            The mime type.
     * @return A file Uri with a unique file name, or null if none could be
     *         created.
     */
    @Override
    public final Uri resolveUri(String mimeType) {
        return createWorkingFileUri(mimeType, true);
    }

    /**
     * Removes the working file associated with the specified Uri, if one
     * exists, without registering it in the MediaStore.
     *
     * @param uri
     *            Identifies the file to remove.
     * @param errorHandler
     *            Ignored.
     */
    public final void removeWorkingFile(Uri uri, SaveFailureListener errorHandler) {
        // The error handler is not passed on; deletion failures go unreported.
        Runnable remove = new WorkingFileRemover(this, uri, null);
        executor.submit(remove);
    }

    /**
     * Performs cleanup on all unused working files.
     *
     * @param errorHandler
     *            Ignored.
     */
    @Override
    public final void reportError(SaveFailureListener errorHandler) {
        // Deletes every working file except those created while the cleanup runs.
        Runnable remove = new WorkingFileCleaner(this, null);
        executor.submit(remove);
    }

    /**
     * Saves a thumbnail in a local file.
     *
     * @param uri
     *            The URI of the thumbnail to save.
     * @param data
     *            The thumbnail data.
     * @param listener
     *            Ignored.
     */
    @Override
    public final void saveThumbnail(Uri uri,
            byte[] data,
            CompletionListener listener) {
        Runnable save = new ByteFileSaver(this, uri, data, null);
        executor.submit(save);
    }

    /**
     * Saves an image in a local file as JPEG at quality 90.
     *
     * @param uri
     *            The URI of the image to save.
     * @param imageSize
     *            Not used.
     * @param image
     *            The image to compress and save.
     * @param listener
     *            A listener to call when the operation finishes.
     */
    public final void saveBitmap(Uri uri,
            int imageSize,
            Bitmap image,
            CompletionListener listener) {
        Runnable save = new BitmapFileSaver(this,
                uri,
                image,
                90,
                listener);
        executor.submit(save);
    }

    /**
     * Moves a locally saved video to the public {@link #ALBUM_DIR}.
     *
     * @param uri
     *            The uri for the video.
     * @param mimeType
     *            The desired mime type of the video.
     * @param creationDate
     *            The creation date, used for the file name.
     * @param listener
     *            A listener to call when the operation finishes.
     */
    @Override
    public final void saveVideo(Uri uri,
            String mimeType,
            long creationDate,
            SaveFailureListener listener) {
        Runnable save = new FileMover(this,
                uri,
                mimeType,
                creationDate,
                listener);
        executor.submit(save);
    }

    /**
     * Registers a saved media file in the media store. Only the uri, mime
     * type, title and date taken are used.
     *
     * @param uri
     *            A local URI for the media file.
     * @param mimeType
     *            The mime type of the media.
     * @param title
     *            The title, or null.
     * @param dateTaken
     *            The date taken, in milliseconds from the epoch.
     * @param listener
     *            A listener to notify when the file has been registered, or
     *            null.
     */
    @Override
    public final void saveVideoWithMetadata
            (Uri uri,
                    String mimeType,
                    String title,
                    long dateTaken,
                    long size,
                    int width,
                    int height,
                    int orientation,
                    int rotation,
                    Location location,
                    SaveSuccessListener listener
            ) {
        // Only uri, mime type, title and date taken are forwarded; -1 means absent, and -1
        // orientation makes the registrar read it from EXIF for images.
        Runnable save = new MediaStoreRegistrar(this,
                uri,
                mimeType,
                title,
                -1,
                -1,
                -1,
                dateTaken,
                -1,
                null,
                -1,
                listener);
        executor.submit(save);
    }

    /**
     * Determines a file extension for a given mime type.
     *
     * @param mimeType
     *            The mime type.
     * @return A file extension with a leading dot.
     */
    static String mimeToExtension(String mimeType) {
        // Any type other than JPEG or MP4, including null, maps to ".bin".
        return "image/jpeg".equals(mimeType) ? ".jpg"
                : ("video/mp4".equals(mimeType) ? ".mp4"
                        : ".bin");
    }

}
