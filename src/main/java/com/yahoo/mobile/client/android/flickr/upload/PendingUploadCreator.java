/*
 * Rebuilds a PendingUpload from a Parcel. It reads two longs, then five ints, then five nullable
 * fields, then three enum codes. The reads must stay in the same order as the fields were written.
 * Each nullable field is preceded by an int flag, and 0 means null with no value following. Enum
 * codes are matched against getInt, with a fixed default when no value matches.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

final class PendingUploadCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        // Sized for the Parcelable contract; the elements stay null until filled.
        return new PendingUpload[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        long id = in.readLong();
        long timeFiled = in.readLong();

        int photoWidth = in.readInt();
        int photoHeight = in.readInt();
        // Booleans travel as ints, and any nonzero value means true.
        boolean highPriority = in.readInt() != 0;
        int retryCount = in.readInt();
        boolean isGeotagged = in.readInt() != 0;

        // A flag of 0 skips the read entirely, so the next int is taken as the following field's
        // flag.
        Uri uri = (in.readInt() != 0 ? in.<Uri>readParcelable(null) : null);
        String title = (in.readInt() != 0 ? in.readString() : null);
        String description = (in.readInt() != 0 ? in.readString() : null);
        String tags = (in.readInt() != 0 ? in.readString() : null);
        String checksum = (in.readInt() != 0 ? in.readString() : null);

        int safetyInt = in.readInt();
        // An unknown code, such as one with no matching getInt, falls back to RESTRICTED rather
        // than failing.
        Flickr.UploadSafety safety = Flickr.UploadSafety.RESTRICTED;
        for (Flickr.UploadSafety value : Flickr.UploadSafety.values()) {
            if (value.getInt() == safetyInt) {
                safety = value;
                break;
            }
        }

        int mediaInt = in.readInt();
        // Unmatched media codes become DEFAULT.
        Flickr.UploadMedia media = Flickr.UploadMedia.DEFAULT;
        for (Flickr.UploadMedia value : Flickr.UploadMedia.values()) {
            if (value.getInt() == mediaInt) {
                media = value;
                break;
            }
        }

        int searchInt = in.readInt();
        // Unmatched search codes become PRIVATE.
        Flickr.UploadSearchVisibility search = Flickr.UploadSearchVisibility.PRIVATE;
        for (Flickr.UploadSearchVisibility value :
                Flickr.UploadSearchVisibility.values()) {
            if (value.getInt() == searchInt) {
                search = value;
                break;
            }
        }

        // The constructor's argument order differs from the read order; for example, uri comes
        // second here but was read after isGeotagged.
        return new PendingUpload(id, uri, timeFiled, title, description, checksum,
                safety, media, search, photoWidth, photoHeight, highPriority, tags,
                retryCount, isGeotagged);
    }
}
