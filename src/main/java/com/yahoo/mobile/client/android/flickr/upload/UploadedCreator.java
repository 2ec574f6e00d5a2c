/*
 * Parcelable.Creator that rebuilds an Uploaded from two longs and two optional values, each
 * optional value preceded by an int flag where 0 means null.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

final class UploadedCreator implements Parcelable.Creator {
    @Override
    public final Uploaded[] newArray(final int size) {
        return new Uploaded[size];
    }

    @Override
    public final Uploaded createFromParcel(final Parcel source) {
        long startTime = source.readLong();
        long getTicketTime = source.readLong();
        Uri guid = source.readInt() == 0 ? null : (Uri) source.readParcelable(null);
        String failureType = source.readInt() == 0 ? null : source.readString();
        // getTicketTime is read second from the parcel but passed last to the constructor.
        return new Uploaded(startTime, guid, failureType, getTicketTime);
    }
}
