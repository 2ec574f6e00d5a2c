/*
 * An immutable record of a queued upload that can be sent through a Parcel. Two records are equal
 * when they share a file Uri and timestamp, and the hash follows those same two fields.
 * writeToParcel writes the primitives first, then each nullable Uri or String behind a 0/1 marker,
 * then the three enums as their int codes. A null enum is written as the code of that enum's
 * DEFAULT. Whatever reads through CREATOR must consume values in this same order.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadMedia;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSafety;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSearchVisibility;

/** Carrier object used to queue or dequeue an upload. */
public class PendingUpload implements Parcelable {

    private final long uploadId;
    private final Uri fileUri;
    private final String title;
    private final long timestamp;
    private final String description;
    private final Flickr.UploadSafety safety;
    private final Flickr.UploadMedia media;
    private final Flickr.UploadSearchVisibility searchVisibility;
    private final int width;
    private final boolean geotagged;
    private final String userId;
    private final String tags;
    private final int retryCount;
    private final int priority;
    private final boolean backfill;


    /**
     * timestamp is the third parameter, ahead of title, and width is followed by priority, so the
     * constructor's order differs from the field order.
     */
    public PendingUpload(long uploadId, Uri fileUri, long timestamp, String title, String description, String tags,
            Flickr.UploadSafety safety, Flickr.UploadMedia media, Flickr.UploadSearchVisibility searchVisibility,
            int width, int priority, boolean geotagged, String userId, int retryCount, boolean backfill) {
        this.uploadId = uploadId;
        this.fileUri = fileUri;
        this.title = title;
        this.description = description;
        this.tags = tags;
        this.timestamp = timestamp;
        this.safety = safety;
        this.media = media;
        this.searchVisibility = searchVisibility;
        this.width = width;
        this.priority = priority;
        this.geotagged = geotagged;
        this.userId = userId;
        this.retryCount = retryCount;
        this.backfill = backfill;
    }


    /** The internal identifier for this upload. */
    public final long getUploadId() {
        return uploadId;
    }

    /** Path to the image file. */
    public final Uri getFileUri() {
        return fileUri;
    }

    /** The title for the photo. */
    public final String getTitle() {
        return title;
    }

    /** The description for the photo. */
    public final String getDescription() {
        return description;
    }

    /** The timestamp for the photo. */
    public final long getTimestamp() {
        return timestamp;
    }

    /** The safety level of the photo. */
    public final Flickr.UploadSafety getSafety() {
        return safety;
    }

    /** The kind of object being uploaded. */
    public final Flickr.UploadMedia getMedia() {
        return media;
    }

    /** The search visibility. */
    public final Flickr.UploadSearchVisibility getSearchVisibility() {
        return searchVisibility;
    }

    public final int getWidth() {
        return width;
    }

    public final boolean isGeotagged() {
        return geotagged;
    }

    /** Which user this upload pertains to. */
    public final String getUserId() {
        return userId;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final int getPriority() {
        return priority;
    }

    public final boolean isBackfill() {
        return backfill;
    }


    /** The tags or keywords. */
    public final String getTags() {
        return tags;
    }


    /** Check if two uploads map to the same media file. */
    @Override
    public boolean equals(Object other) {
        // An identical reference returns true without comparing any fields.
        if (other == this) {
            return true;
        } else if (other != null && other instanceof PendingUpload) {
            PendingUpload p = (PendingUpload) other;
            // Only fileUri and timestamp are compared, so two records for the same file and time
            // are equal even when uploadId, title or retryCount differ.
            return p.fileUri.equals(this.fileUri) && p.timestamp == this.timestamp;
        } else {
            return false;
        }
    }


    /**
     * Compute the hash of this upload.
     */
    @Override
    public int hashCode() {
        // Dividing by 1,000,000 and truncating coarsens the timestamp; for example, 1,234,567,890
        // gives 1234. Equal records share both fields, so their hashes match.
        int ts = (int) (timestamp / 1000000);
        return fileUri.hashCode() + ts;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // uploadId and timestamp are written first, followed by the int fields in a fixed order.
        dest.writeLong(uploadId);
        dest.writeLong(timestamp);

        dest.writeInt(width);
        dest.writeInt(priority);

        // Booleans travel as 1 or 0.
        dest.writeInt(geotagged ? 1 : 0);
        dest.writeInt(retryCount);
        dest.writeInt(backfill ? 1 : 0);

        // A null fileUri is written as a lone 0; otherwise 1 is followed by the Uri.
        if (fileUri == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeParcelable(fileUri, flags);
        }

        if (title == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(title);
        }

        if (description == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(description);
        }

        // userId uses the same marker scheme as title and description.
        if (userId == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(userId);
        }


        if (tags == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(tags);
        }

        // A null safety is sent as the DEFAULT code, so the written data cannot tell a null from
        // an explicit DEFAULT.
        if (safety == null) {
            dest.writeInt(Flickr.UploadSafety.DEFAULT.getInt());
        } else {
            dest.writeInt(safety.getInt());
        }

        // The same rule applies to media: a null is written as UploadMedia.DEFAULT's code.
        if (media == null) {
            dest.writeInt(Flickr.UploadMedia.DEFAULT.getInt());
        } else {
            dest.writeInt(media.getInt());
        }

        // The same rule applies to searchVisibility: a null is written as its DEFAULT's code.
        if (searchVisibility == null) {
            dest.writeInt(Flickr.UploadSearchVisibility.DEFAULT.getInt());
        } else {
            dest.writeInt(searchVisibility.getInt());
        }
    }


    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable interface.
     */
    public static final Parcelable.Creator<PendingUpload> CREATOR = new PendingUploadCreator();
}
