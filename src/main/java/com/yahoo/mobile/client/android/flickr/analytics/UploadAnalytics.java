package com.yahoo.mobile.client.android.flickr.analytics;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadPermissions;

import java.util.HashMap;
import java.util.Map;

public class UploadAnalytics {
    private static String TAG = "com.yahoo.mobile.client.android.flickr.h.i";

    /**
     * Counts the photos stored in DCIM folders, as listed by the MediaStore,
     * and sums up their sizes.
     */
    public static MediaStoreStats countDcimPhotos(Context context) {
        MediaStoreStats stats = new MediaStoreStats();

        try {

            // Both the internal and the external image tables are queried, so a photo listed in
            // each is counted twice.
            Uri[] thumbnails = { Media.INTERNAL_CONTENT_URI, Media.EXTERNAL_CONTENT_URI };
            String[] projection = new String[] {
                    Media.DATA,
                    Media.SIZE,
                    Media.MIME_TYPE,
            };

            // Each URI gets its own cursor and try block, so a failure on one store still lets the
            // other be counted.
            for (Uri uri : thumbnails) {

                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(
                            uri,
                            projection,
                            null, // all images
                            null, // no arguments
                            null // default order
                            );
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String mimety = cursor.getString(cursor
                                    .getColumnIndex(Media.MIME_TYPE));
                            String path = cursor.getString(cursor
                                    .getColumnIndex(Media.DATA));
                            long size = cursor.getLong(cursor
                                    .getColumnIndex(Media.SIZE));
                            // Only rows whose MIME type starts with "image/" count; a null MIME
                            // type skips the row.
                            if (mimety != null && mimety.startsWith("image/")) {

                                // The match needs "/DCIM/" with both slashes and is
                                // case-sensitive, so a path like "/dcim/" or one ending in "DCIM"
                                // is not counted.
                                if (path != null && path.contains("/DCIM/")) {
                                    // Sizes add up in a long, so totals well past 2 GB do not
                                    // overflow.
                                    stats.totalSize += size;
                                    stats.photoCount++;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // The message is built and then dropped; nothing is logged or rethrown, and
                    // counting goes on with the next URI.
                    new StringBuilder(
                            "Error querying the media store: ")
                            .append(uri)
                            .append(": ");
                } finally {
                    // The cursor is closed in finally so it is released even when reading a row
                    // throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Throwable t) {
            // Counts are not critical for the user. Stops it from breaking in
            // case of errors.
        }

        // On any failure the stats hold whatever was counted before it, and at worst stay at zero.
        return stats;
    }

    /**
     * Records the fact that a manual file upload has been scheduled.
     * This reports photos pulled from the user's library, and manually
     * uploaded to flickr. Not to be confused with the automatic upload process.
     *
     * @param batchSize The number of items uploaded.
     *
     * @param titled Whether the photos/videos are titled.
     *
     * @param located Whether the photos/videos are geotagged.
     *
     * @param hasDescription Whether the photos/videos have a description or not
     *
     * @param shareTargetCount The number of services the items are shared to.
     *
     * @param shareTarget The service the items are shared to, when there is only one.
     *
     * @param newAlbumCount The number of new albums the items are added to.
     *
     * @param existingAlbumCount The number of existing albums the items are added to.
     *
     * @param flags bitmask of {@link com.yahoo.mobile.client.android.share.flickr.Flickr.UploadPermissions}
     */
    public static void reportManualUpload(
            final int batchSize,
            final boolean titled,
            final boolean located,
            final boolean hasDescription,
            final int shareTargetCount,
            final int shareTarget,
            final int newAlbumCount,
            final int existingAlbumCount,
            final int flags,
            final boolean hasPhoto,
            final boolean hasVideo,
            final boolean hasHashtag,
            final boolean hasMention) {

        // An empty batch is neither reported nor added to the user counters.
        if (batchSize == 0) {
            return;
        }

        new StringBuilder("Manual upload scheduled, batch size: ")
                .append(batchSize);

        Map<String, Object> props = new HashMap<String, Object>();

        // With neither photo nor video flagged, the type is still sent, as "none".
        if (hasPhoto && hasVideo) {
            props.put("type", "both");
        } else if (hasPhoto) {
            props.put("type", "photo");
        } else if (hasVideo) {
            props.put("type", "video");
        } else {
            props.put("type", "none");
        }

        props.put("count", batchSize);
        props.put("hasTitle", titled);
        props.put("hasLoc", located);
        // The checks run from widest to narrowest, so a flags value with PUBLIC set reports
        // "public" whatever other bits it has.
        if ((UploadPermissions.PUBLIC.getInt() & flags) == UploadPermissions.PUBLIC.getInt()) {
            props.put("privacy", "public");

        } else if (((UploadPermissions.FRIEND.getInt() | UploadPermissions.FAMILY.getInt())
                & flags)
                == (UploadPermissions.FRIEND.getInt() | UploadPermissions.FAMILY.getInt())) {
            props.put("privacy", "friends and family");

        } else if ((UploadPermissions.FRIEND.getInt() & flags)
                                        == UploadPermissions.FRIEND.getInt()) {
            props.put("privacy", "friends");

        } else if ((UploadPermissions.FAMILY.getInt() & flags)
                                        == UploadPermissions.FAMILY.getInt()) {
            props.put("privacy", "family");
        } else {
            props.put("privacy", "private");
        }

        // shareTarget is only read when exactly one target is chosen; for zero or several it is
        // ignored.
        if (shareTargetCount == 0) {
            props.put("share", "none");
        } else if (shareTargetCount > 1) {
            props.put("share", "multiple");

        } else if (shareTarget == 12) {
            props.put("share", "tumblr");

        } else if (shareTarget == 128) {
            props.put("share", "facebook");

        } else if (shareTarget == 9) {
            props.put("share", "twitter");
        } else {
            props.put("share", "other");
        }

        if (newAlbumCount > 0) {
            props.put("add2Albm", "new");
        } else if (existingAlbumCount > 0) {
            props.put("add2Albm", "existing");
        } else {
            props.put("add2Albm", "none");
        }

        // "edited" is always sent as false, whatever was passed in.
        props.put("edited", false);

        props.put("hashtag", hasHashtag);
        props.put("mention", hasMention);

        AnalyticsTracker.logEvent("Upload Photo", props);

        // User counters change only after the event is logged, and each adds the whole batch size,
        // not 1.
        if (shareTargetCount > 0) {
            UserProperties.recordPhotosSharedOnUpload(batchSize);
        }
        UserProperties.recordPhotosUploaded(batchSize);

        // This uses the same PUBLIC test as the privacy property, so "public" events and the
        // public-photo counter agree.
        if ((UploadPermissions.PUBLIC.getInt() & flags) == UploadPermissions.PUBLIC.getInt()) {
            UserProperties.recordUploadedPublicPhotos(batchSize);
        }
    }

}
