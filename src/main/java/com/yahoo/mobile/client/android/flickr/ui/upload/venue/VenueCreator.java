/*
 * Parcel reader for venues; the writer must put the int before the serialized object, because the
 * reads here take them in that order.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a venue back from its parcel form: the contents marker, then the serialized venue.
 */
final class VenueCreator implements Parcelable.Creator<VenueDataItem> {

    @Override
    public VenueDataItem createFromParcel(Parcel source) {
        // The int is read and dropped only to step past it to the serialized venue.
        source.readInt();
        return (VenueDataItem) source.readSerializable();
    }

    @Override
    public VenueDataItem[] newArray(int size) {
        return new VenueDataItem[size];
    }
}
