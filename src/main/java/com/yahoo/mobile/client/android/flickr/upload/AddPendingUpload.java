/*
 * An immutable upload request whose fields are all public and final, and which can be sent through
 * a Parcel. writeToParcel writes the fields in a fixed order and puts an int marker, 0 or 1,
 * before each nullable Uri or String, so a null field takes a single int. AddPendingUploadCreator
 * reads the same sequence back and passes it to the constructor. Any change to the written order
 * must be made to the reader as well.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadMedia;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSafety;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSearchVisibility;

/**
 * Carrier object used to queue or dequeue an upload.
 */
public class AddPendingUpload implements Parcelable {
    public final Uri mediaUri;
    public final Uri thumbnailUri;
    public final String title;
    public final String description;
    public final String tags;
    public final Flickr.UploadSafety safety;
    public final Flickr.UploadMedia media;
    public final Flickr.UploadSearchVisibility searchVisibility;
    public final long dateTaken;
    public final int width;
    public final int height;
    public final boolean geotagged;
    public final String location;
    public final int id;


    /**
     * The parameter order differs from the field order: dateTaken comes third, before title.
     */
    public AddPendingUpload(Uri mediaUri, Uri thumbnailUri, long dateTaken, String title, String description,
                            String tags, Flickr.UploadSafety safety, Flickr.UploadMedia media,
                            Flickr.UploadSearchVisibility searchVisibility, int width, int height,
                            boolean geotagged, String location, int id) {
        this.mediaUri = mediaUri;
        this.thumbnailUri = thumbnailUri;
        this.dateTaken = dateTaken;
        this.title = title;
        this.description = description;
        this.tags = tags;
        this.safety = safety;
        this.media = media;
        this.searchVisibility = searchVisibility;
        this.width = width;
        this.height = height;
        this.geotagged = geotagged;
        this.location = location;
        this.id = id;


    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null mediaUri is written as a lone 0, and the reader then skips readParcelable; a
        // present one is written as 1 followed by the Uri.
        if (mediaUri == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeParcelable(mediaUri, flags);
        }


        if (thumbnailUri == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeParcelable(thumbnailUri, flags);
        }


        // dateTaken has no marker because a long cannot be null.
        dest.writeLong(dateTaken);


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


        if (tags == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(tags);
        }


        // The three enums go through Java serialization with no presence marker, unlike the
        // strings above.
        dest.writeSerializable(safety);
        dest.writeSerializable(media);
        dest.writeSerializable(searchVisibility);

        dest.writeInt(width);
        dest.writeInt(height);

        // The boolean travels as 1 or 0 and is read back as a nonzero test.
        dest.writeInt(geotagged ? 1 : 0);
        if (location == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(location);
        }

        // The id is the last value in the layout.
        dest.writeInt(id);
    }

    /**
     * Android locates the reader through a static field that must be named CREATOR.
     */
    public static final Parcelable.Creator<AddPendingUpload> CREATOR = new AddPendingUploadCreator();


    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }
}
