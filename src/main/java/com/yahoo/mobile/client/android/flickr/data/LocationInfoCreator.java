/*
 * Rebuilds LocationInfo objects from a parcel: four strings (id, secondaryId, name, address), then
 * latitude and longitude as doubles.
 */
package com.yahoo.mobile.client.android.flickr.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads fields in exactly the order LocationInfo.writeToParcel writes them.
 */
final class LocationInfoCreator implements Parcelable.Creator<LocationInfo> {

    @Override
    public final LocationInfo[] newArray(int size) {
        return new LocationInfo[size];
    }

    @Override
    public final LocationInfo createFromParcel(Parcel source) {
        // Reads must follow the write order: a parcel has no field names, so one swap shifts every
        // later value.
        String id = source.readString();
        String secondaryId = source.readString();
        String name = source.readString();
        String address = source.readString();
        double latitude = source.readDouble();
        double longitude = source.readDouble();
        return new LocationInfo(id, secondaryId, name, address, latitude, longitude);
    }
}
