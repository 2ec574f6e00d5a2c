/*
 * Rebuilds an AddPendingUpload from a Parcel by reading values in exactly the order its
 * writeToParcel wrote them. Before each nullable Uri or String it reads a marker, and the value
 * follows only when that marker is nonzero. The raw Creator type is why both methods return
 * Object.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadMedia;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSafety;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSearchVisibility;

final class AddPendingUploadCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        // This supplies typed arrays, so callers can cast the result to AddPendingUpload[].
        return new AddPendingUpload[size];
    }


    @Override
    public final Object createFromParcel(Parcel source) {
        Uri mediaUri = null;
        // A marker of 0 means the Uri was null and no Parcelable follows, so the local stays null.
        if (source.readInt() != 0) {
            mediaUri = (Uri) source.readParcelable(null);
        }


        Uri thumbnailUri = null;
        if (source.readInt() != 0) {
            thumbnailUri = (Uri) source.readParcelable(null);
        }


        // This read must come after both Uri slots, or every later value would be read out of
        // step.
        long dateTaken = source.readLong();


        String title = null;
        if (source.readInt() != 0) {
            title = source.readString();
        }


        String description = null;
        if (source.readInt() != 0) {
            description = source.readString();
        }


        String tags = null;
        if (source.readInt() != 0) {
            tags = source.readString();
        }


        // These casts assume the three enums were written in this order; a mismatch throws
        // ClassCastException.
        Flickr.UploadSafety safety = (Flickr.UploadSafety) source.readSerializable();
        Flickr.UploadMedia media = (Flickr.UploadMedia) source.readSerializable();
        Flickr.UploadSearchVisibility searchVisibility = (Flickr.UploadSearchVisibility) source.readSerializable();

        int width = source.readInt();
        int height = source.readInt();

        // Any nonzero int counts as geotagged, which matches the 1 or 0 the writer stores.
        boolean geotagged = source.readInt() != 0;
        String location = null;
        if (source.readInt() != 0) {
            location = source.readString();
        }

        int id = source.readInt();

        // Arguments are passed in the constructor's own order, with dateTaken third, not in read
        // order.
        AddPendingUpload buffer = new AddPendingUpload(mediaUri, thumbnailUri, dateTaken, title,
                description, tags, safety, media, searchVisibility, width, height,
                geotagged, location, id);

        return buffer;
    }
}
