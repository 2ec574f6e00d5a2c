package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** Carrier object used to notify others of a completed upload. */
public class Uploaded implements Parcelable {
    private long uploadId;
    private long timestamp;
    private Uri fileUri;
    private String title;


    public Uploaded(long uploadId, Uri fileUri, String title, long timestamp) {
        this.uploadId = uploadId;
        this.fileUri = fileUri;
        this.title = title;
        this.timestamp = timestamp;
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


    /** Check if two uploads map to the same media file. */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other != null && other instanceof Uploaded) {
            Uploaded p = (Uploaded) other;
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
        // For example, a timestamp of 5,000,000 contributes 5; equal objects share both inputs, so
        // they hash alike.
        int ts = (int) (timestamp / 1000000);
        return fileUri.hashCode() + ts;
    }


    /**
     * The order is id, timestamp, flagged Uri, then flagged title; UploadedCreator must read them
     * in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uploadId);
        dest.writeLong(timestamp);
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
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable interface.
     */
    public static final Parcelable.Creator<Uploaded> CREATOR = new UploadedCreator();
}
