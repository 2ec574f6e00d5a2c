/*
 * Rebuilds PhotoExifInfo from a parcel as eight strings: make, model, aperture, shutter speed,
 * ISO, focal length, exposure compensation and white balance.
 */
package com.yahoo.mobile.client.android.flickr.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads fields in exactly the order PhotoExifInfo.writeToParcel writes them.
 */
final class PhotoExifInfoCreator implements Parcelable.Creator<PhotoExifInfo> {

    @Override
    public final PhotoExifInfo[] newArray(int size) {
        return new PhotoExifInfo[size];
    }

    @Override
    public final PhotoExifInfo createFromParcel(Parcel source) {
        // Every value is read as text. The parcel carries no names, so the order here must match
        // the write order exactly, or values land in the wrong fields.
        String make = source.readString();
        String model = source.readString();
        String aperture = source.readString();
        String shutterSpeed = source.readString();
        String iso = source.readString();
        String focalLength = source.readString();
        String exposureCompensation = source.readString();
        String whiteBalance = source.readString();
        return new PhotoExifInfo(make, model, aperture, shutterSpeed, iso, focalLength,
                exposureCompensation, whiteBalance);
    }
}
