/*
 * Prepares a batch of media for upload. On a background thread it writes rotation into the EXIF
 * data of each image file, and, when enabled, the activity's first known location as well. On the
 * UI thread it turns the activity's upload items into timed URIs and hands them to the upload
 * resolver. The resolver answers through an UploadResultListener that wraps this task. That
 * listener and the runnables it creates later read the tags, title, description, account, queues
 * and handler stored here, so every upload setting is fixed in the constructor.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.location.Location;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.data.LocationInfo;
import com.yahoo.mobile.client.android.flickr.fragment.UploadState;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.EditableMedia;
import com.yahoo.mobile.client.android.flickr.upload.TimedUri;
import com.yahoo.mobile.client.android.flickr.upload.UploadFileResolver;
import com.yahoo.mobile.client.android.flickr.upload.UploadService;
import com.yahoo.mobile.client.android.flickr.util.ExifLocationReader;
import com.yahoo.mobile.client.android.flickr.thumbnail.UriUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ExifWriteUploadTask extends AsyncTask<Object, Object, Boolean> {
    final FilterUploadActivity activity;
    /**
     * Batch items that UploadBatchRunnable iterates; only entries with pending set are uploaded.
     */
    final ArrayList items;
    final Handler handler;
    final int flags;
    final String[] tags;
    final String accountId;
    private ArrayList media;
    final UploadService uploadService;
    final String mediaSource;
    final LocationInfo locationInfo;
    final String title;
    private UploadFileResolver uploadManager;
    /**
     * When true, the activity's first location is added to images whose EXIF lacks GPS
     * coordinates.
     */
    private boolean writeExif;
    /**
     * Pairs of an integer and a string, passed to every upload and later turned into share posts
     * by UploadResultRunnable.
     */
    final List pendingList;
    final String description;
    final FlickrDataHub dataHub;
    final UploadState statsInfo;

    ExifWriteUploadTask(FilterUploadActivity activity, ArrayList<EditableMedia> media, boolean writeExif, UploadFileResolver uploadManager, Handler handler,
            String[] tags, int flags, ArrayList<MediaItem> items, String accountId, UploadService uploadService, String title,
            String description, FlickrDataHub dataHub, List<android.util.Pair<Integer, String>> pendingList, LocationInfo locationInfo, String mediaSource, UploadState statsInfo) {
        this.activity = activity;
        this.media = media;
        this.writeExif = writeExif;
        this.uploadManager = uploadManager;
        this.handler = handler;
        this.tags = tags;
        this.flags = flags;
        this.items = items;
        this.accountId = accountId;
        this.uploadService = uploadService;
        this.title = title;
        this.description = description;
        this.dataHub = dataHub;
        this.pendingList = pendingList;
        this.locationInfo = locationInfo;
        this.mediaSource = mediaSource;
        this.statsInfo = statsInfo;
    }

    /**
     * Returns true if any non-null media item reports modifications. A failed EXIF read or save
     * for one item does not stop the loop over the others.
     */
    @Override
    protected final Boolean doInBackground(Object... params) {
        int size = this.media.size();
        boolean edits = false;
        for (int i = 0; i < size; i++) {
            EditableMedia item = (EditableMedia) this.media.get(i);
            if (item != null) {
                if (item.isModified()) {
                    edits = true;
                }
                String path = UriUtils.getRealPath(this.activity, item.getUri());
                // Only files with an image/ MIME type and a resolvable path get EXIF edits. Videos
                // and unresolvable items still count toward the returned edits flag.
                if (path != null && item.getMimeType() != null && item.getMimeType().startsWith("image/")) {
                    try {
                        ExifInterface exifInterface = new ExifInterface(path);
                        if (item.hasRotation()) {
                            exifInterface.setAttribute("Orientation", Integer.toString(item.getRotation()));
                            // Location is added only when enabled, a location is known and the
                            // file lacks a complete latitude/longitude pair, so a file that
                            // already has both keeps them.
                            if (this.writeExif && !hasGpsTags(exifInterface) && this.activity.firstLocation != null) {
                                writeLocationExif(exifInterface, this.activity.firstLocation);
                            }
                            // One save writes the orientation and any added location together.
                            exifInterface.saveAttributes();
                        } else {
                            // Without rotation the file is saved only when a location was actually
                            // added, so unchanged files are not rewritten.
                            if (this.writeExif && !hasGpsTags(exifInterface) && this.activity.firstLocation != null) {
                                writeLocationExif(exifInterface, this.activity.firstLocation);
                                exifInterface.saveAttributes();
                            }
                        }
                    } catch (IOException e) {
                        new StringBuilder("change exif io exception ").append(path);
                    }
                }
            }
        }
        return edits;
    }

    /**
     * A file counts as tagged only when both latitude and longitude are present and non-empty. A
     * file with just one of them receives a fresh location.
     */
    private static boolean hasGpsTags(ExifInterface exifInterface) {
        String lat = exifInterface.getAttribute("GPSLatitude");
        String lng = exifInterface.getAttribute("GPSLongitude");
        return lat != null && !lat.isEmpty() && lng != null && !lng.isEmpty();
    }

    private static void writeLocationExif(ExifInterface exifInterface, Location firstLocation) {
        if (firstLocation != null) {
            if (firstLocation.hasAltitude()) {
                // Altitude is written only when the fix carries one.
                exifInterface.setAttribute("GPSAltitude", Double.toString(firstLocation.getAltitude()));
            }
            exifInterface.setAttribute("GPSLatitude", ExifLocationReader.toExifCoordinate(firstLocation.getLatitude()));
            exifInterface.setAttribute("GPSLongitude", ExifLocationReader.toExifCoordinate(firstLocation.getLongitude()));
            // Only strictly positive values pick N and E, so exactly 0.0 gives S or W. For
            // example, longitude -0.12 gives W and 151.2 gives E.
            if (firstLocation.getLatitude() > 0.0d) {
                exifInterface.setAttribute("GPSLatitudeRef", "N");
            } else {
                exifInterface.setAttribute("GPSLatitudeRef", "S");
            }
            if (firstLocation.getLongitude() > 0.0d) {
                exifInterface.setAttribute("GPSLongitudeRef", "E");
            } else {
                exifInterface.setAttribute("GPSLongitudeRef", "W");
            }
        }
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        result.booleanValue();
        if (this.activity.uploadItems == null || this.activity.uploadItems.isEmpty()) {
            String tag = FilterUploadActivity.TAG;
        }
        // Each upload item becomes a TimedUri whose time is the item's size field multiplied by
        // 1,000,000, e.g. 1500 becomes 1,500,000,000. UploadResultListener divides by the same
        // factor when it writes values back.
        List<TimedUri> list = new ArrayList<>(this.activity.uploadItems.size());
        Iterator it = this.activity.uploadItems.iterator();
        while (it.hasNext()) {
            MediaItem item = (MediaItem) it.next();
            list.add(new TimedUri(item.uri, item.size * 1000000L));
        }
        // The resolver reports to an UploadResultListener wrapping this task, and that listener
        // continues the batch.
        this.uploadManager.onBatchReady(list, new UploadResultListener(this));
    }
}
