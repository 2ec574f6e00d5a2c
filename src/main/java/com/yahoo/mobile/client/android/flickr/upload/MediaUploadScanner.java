package com.yahoo.mobile.client.android.flickr.upload;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Scans the media store for photos and videos and adds them to the upload
 * queue. Content observers on the internal and external image and video URIs
 * trigger new scans, as does the mounting of a file system.
 */
public final class MediaUploadScanner {
    /**
     * Always the application context, so the scanner holds no reference to the caller's activity
     * or service.
     */
    final Context context;
    /**
     * All scan state is read and changed only from tasks posted to this handler, which keeps the
     * fields below free of locking.
     */
    final Handler handler;

    private final UploadService uploadQueue;
    /**
     * True between start() and stop(); observer and mount tasks ignore changes while it is false.
     */
    boolean scanning;
    /**
     * Wall-clock seconds at the last start(); zero after stop().
     */
    int scanTime;
    final UploadScanTimes timestampStore;

    boolean autoUpload;
    /**
     * Next order number for files modified before the scanner started; counts up from scanTime.
     */
    private int pendingOrder;
    /**
     * Bumped by start, stop, setAutoUpload and mounts; every posted task carries the value it was
     * created with and does nothing once it no longer matches.
     */
    int generation;
    /**
     * URI being scanned now, or null when no scan is running; at most one scan runs at a time.
     */
    Uri currentUri;
    /**
     * Insertion-ordered set, so a URI queued twice before its scan starts is scanned once, in
     * first-request order.
     */
    LinkedHashSet<Uri> pendingUris;
    /** key: observed media store content URI -- value: scan time in nanoseconds **/
    Map<Uri, Long> lastScanTimes;
    List<MediaObserver> observers;
    private MountReceiver mountReceiver;

    static private Flickr.UploadSafety safety = Flickr.UploadSafety.SERVER_DEFAULT;
    static private Flickr.UploadSearchVisibility searchVisibility = Flickr.UploadSearchVisibility.DEFAULT;

    /**
     * Public directories we support auto-uploading from.
     */
    static private String dcimPath = "/" + Environment.DIRECTORY_DCIM + "/";
    static private String picturesPath = "/" + Environment.DIRECTORY_PICTURES + "/";
    static private String downloadsPath = "/" + Environment.DIRECTORY_DOWNLOADS + "/";

    /**
     * Columns read by processCursor; ScanUriTask queries with the same projection.
     */
    static final String[] PROJECTION = new String[] {
        MediaStore.MediaColumns._ID,
        MediaStore.MediaColumns.MIME_TYPE,
        MediaStore.MediaColumns.TITLE,
        MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.DATE_ADDED,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.MediaColumns.DATA,
        MediaStore.MediaColumns.DATE_TAKEN
    };

    public MediaUploadScanner(
            Context context,
            Handler handler,
            UploadService uploadQueue,
            UploadScanTimes timestampStore,
            boolean autoUpload) {
        // Observers post to the main looper; the tasks they create then hop to the scanner's
        // handler.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.uploadQueue = uploadQueue;
        this.timestampStore = timestampStore;
        this.autoUpload = autoUpload;

        this.pendingUris = new LinkedHashSet<Uri>(2);
        this.lastScanTimes = new HashMap<Uri, Long>(2);

        final Handler mainHandler = new Handler(Looper.getMainLooper());
        this.observers = new LinkedList<MediaObserver>();
        this.observers.add(new MediaObserver(
                this,
                mainHandler,
                this,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true));
        this.observers.add(new MediaObserver(
                this,
                mainHandler,
                this,
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                false));
        this.observers.add(new MediaObserver(
                this,
                mainHandler,
                this,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                true));
        this.observers.add(new MediaObserver(
                this,
                mainHandler,
                this,
                MediaStore.Video.Media.INTERNAL_CONTENT_URI,
                false));
    }

    /**
     * Starts the scanner.
     */
    final void start() {
        // A second start() while scanning would register the observers and receiver twice.
        if (!scanning) {
            scanning = true;
            generation++;

            // Truncated to int seconds, which fits until 2038.
            scanTime = (int) TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            pendingOrder = scanTime;
            for (MediaObserver observer : observers) {
                context.getContentResolver().registerContentObserver(observer.uri, true, observer);
                // Each observed URI gets an initial scan in the new generation.
                scheduleScan(generation, observer.uri);
            }

            if (mountReceiver == null) {
                mountReceiver = new MountReceiver(this);
            }

            IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            mediaFilter.addDataScheme("file");
            // Only file-scheme mount broadcasts match this filter.
            context.registerReceiver(mountReceiver, mediaFilter);
        }
    }

    /**
     * Stops the scanner by unregistering the mount receiver and the content
     * observers, and clears the scan times held in memory.
     */
    final void stop() {
        if (scanning) {
            scanning = false;
            // Invalidates any posted task or pending upload callback from before the stop.
            generation++;
            lastScanTimes.clear();
            scanTime = 0;
            // Registered in start(), so this only runs while scanning.
            context.unregisterReceiver(mountReceiver);
            for (MediaObserver observer : observers) {
                context.getContentResolver().unregisterContentObserver(observer);
            }
        }
    }

    /**
     * Sets whether the uploader is actively auto uploading. When the value
     * changes, the scan times held in memory are cleared and a new scan is
     * scheduled for every observed URI.
     * 
     * @param autoUpload whether we are actively auto uploading.
     */
    final void setAutoUpload(boolean autoUpload) {
        // Scan times depend on the auto upload flag, so a change forces them to be reloaded for
        // the other mode.
        if (autoUpload != this.autoUpload) {
            this.autoUpload = autoUpload;
            generation++;
            lastScanTimes.clear();
            for (MediaObserver observer : observers) {
                scheduleScan(generation, observer.uri);
            }
        }
    }

    /**
     * Schedules a new scan with a {@link QueueUriTask} on this object's
     * handler and thread.
     * 
     * @param generation the current generation of the scanner.
     * @param uri the media store URI to run a query against.
     */
    final void scheduleScan(int generation, Uri uri) {
        handler.post(new QueueUriTask(this, generation, uri));
    }

    /**
     * Scans the media store given by the passed in content URI for any changes
     * since the last scan on the passed in URI.
     * 
     * @param generation the current generation of the scanner.
     * @param uri the content URI (Media.INTERNAL_CONTENT_URI, for example).
     * @param callback the completion listener to notify once queuing media has
     *            completed or no media will be uploaded.
     */
    final void scanUri(int generation, Uri uri, UploadCursorListener callback) {
        if (generation == this.generation) {
            // Unboxes to long; the URI must already have an entry, which the queue tasks ensure by
            // loading the stored time first.
            long lastScanTime = lastScanTimes.get(uri);
            int sequence = (int) TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            new StringBuilder("Starting scan for: ").append(currentUri).append(", since: ")
                    .append(new Date(TimeUnit.NANOSECONDS.toMillis(lastScanTime)));

            Cursor cursor = null;
            // Scan times are kept in nanoseconds but the media store date columns are seconds;
            // e.g. 1500000000000000000 ns becomes "1500000000".
            String since = Long.toString(TimeUnit.NANOSECONDS.toSeconds(lastScanTime));
            String[] selectionArgs = new String[] {
                    since,
                    since
            };
            // On a failed query the cursor stays null and processCursor hands null straight to the
            // callback.
            try {
                cursor = context.getContentResolver().query(
                        uri,
                        PROJECTION,
                        "(" + MediaStore.Images.ImageColumns.DATE_MODIFIED + " >= ?)" +
                        " or (" + MediaStore.Images.ImageColumns.DATE_ADDED + " >= ?)",
                        selectionArgs,
                        MediaStore.Images.ImageColumns.DATE_ADDED);
            } catch (Exception e) {
                new StringBuilder("Error querying the media store ")
                        .append(uri.toString()).append(": ");
            }

            // Newer files are ordered from this second-based value upward.
            processCursor(generation, cursor, uri, true, lastScanTime, sequence, callback);
        }
    }

    /**
     * Reads up to 50 items from the cursor, queues the ones that qualify for
     * auto uploading and continues once the queue has taken them. When the
     * cursor is missing, exhausted or from an older generation, the callback
     * receives it.
     */
    final void processCursor(
            int generation,
            final Cursor cursor,
            final Uri uri,
            final boolean scan,
            final long lastScanTime,
            int sequence,
            final UploadCursorListener callback) {
        // Each call reads one batch; the upload callback calls back in for the next batch until
        // the cursor runs out.
        if (generation == this.generation && cursor != null && !cursor.isAfterLast()) {
            ArrayList<AddPendingUpload> uploads = new ArrayList<AddPendingUpload>(50);
            for (int i = 0; i < 50 && cursor.moveToNext(); i++) {
                boolean addUpload = true;
                Flickr.UploadMedia mediaType = Flickr.UploadMedia.DEFAULT;

                final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                final String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                final String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
                final String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                final String bucket = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                long added = TimeUnit.SECONDS.toNanos(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));

                // Keeps the newest DATE_ADDED seen for this URI so the next scan starts from it;
                // rescans of single items pass scan as false and leave it alone.
                if (scan && added > lastScanTimes.get(uri)) {
                    lastScanTimes.put(uri, added);
                }

                /*
                 * Figure out which type of media entry this is.
                 */
                if (mimeType != null) {
                    if (mimeType.startsWith("image/")) {
                        mediaType = Flickr.UploadMedia.PHOTO;
                    } else if (mimeType.startsWith("video/")) {
                        // Videos are queued as OTHER, not as a separate video type.
                        mediaType = Flickr.UploadMedia.OTHER;
                    } else {
                        addUpload = false;
                    }
                } else {
                    addUpload = false;
                }

                /*
                 * Filter out items in a hidden folder or with a hidden name,
                 * and any which aren't in one of the DCIM, Downloads, or
                 * Pictures folders.
                 */
                if ((bucket != null && bucket.startsWith("."))
                        || (displayName != null && displayName.startsWith("."))
                        || (path == null)
                        || (!path.contains(dcimPath)
                                && !path.contains(picturesPath)
                                && !path.contains(downloadsPath))) {
                    addUpload = false;
                }

                final Uri contentUri = ContentUris.withAppendedId(uri, id);
                if (contentUri == null) {
                    addUpload = false;
                }

                if (addUpload) {
                    long modified = 0;
                    long dateTakenNanos = 0;
                    // Rows matched only by DATE_MODIFIED but added before the last scan are
                    // skipped; zero marks no cutoff, which single-item rescans pass.
                    if (added != 0 && added < lastScanTime) {
                        continue;
                    }

                    File source = new File(path);
                    if (path != null) {
                        // File times are milliseconds; modified is compared in seconds with
                        // pendingOrder.
                        modified = TimeUnit.MILLISECONDS.toSeconds(source.lastModified());
                        dateTakenNanos = TimeUnit.MILLISECONDS.toNanos(source.lastModified());
                    }

                    Uri fileUri = Uri.fromFile(source);
                    int dateTakenSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(dateTaken);

                    /*
                     * Files last modified before the scanner started take
                     * their order from the pending counter, which began at the
                     * start time; newer files take the next number of this
                     * scan's sequence.
                     */
                    int queueSequence;
                    // Example: started at 1000, files modified at 900 and 950 get 1000 and 1001; a
                    // file modified at 1200 gets this batch's sequence.
                    if (modified < pendingOrder) {
                        queueSequence = pendingOrder++;
                    } else {
                        queueSequence = sequence++;
                    }

                    if (mediaType == Flickr.UploadMedia.SCREENSHOT) {
                        new StringBuilder("Skipping screenshot: ").append(contentUri);
                    } else {
                        new StringBuilder("Considering ").append(contentUri)
                                .append(" for auto uploading: ").append(fileUri);
                        uploads.add(
                                new AddPendingUpload(
                                        contentUri,
                                        fileUri,
                                        dateTakenNanos,
                                        displayName,
                                        title,
                                        null,
                                        safety,
                                        mediaType,
                                        searchVisibility,
                                        0,
                                        dateTakenSeconds,
                                        true,
                                        mimeType,
                                        queueSequence));
                    }
                }
            }
            // The same cursor rides along in the callback so the next batch continues where this
            // one stopped.
            uploadQueue.addPendingUploads(
                    false,
                    uploads,
                    new CursorBatchListener(
                            this,
                            generation,
                            cursor,
                            uri,
                            scan,
                            lastScanTime,
                            sequence,
                            callback));
        } else {
            // The callback owns the cursor from here and must close it.
            callback.onCursorReady(cursor, uri);
        }
    }
}
