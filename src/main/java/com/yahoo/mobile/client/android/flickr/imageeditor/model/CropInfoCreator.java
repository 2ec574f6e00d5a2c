package com.yahoo.mobile.client.android.flickr.imageeditor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds CropInfo objects from a parcel through its Parcel constructor.
 */
final class CropInfoCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(final int size) {
        return new CropInfo[size];
    }

    @Override
    public final Object createFromParcel(final Parcel pc) {
        return new CropInfo(pc);
    }
}
