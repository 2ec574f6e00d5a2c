/*
 * Parcelable creator that builds CropInfo from a parcel and allocates CropInfo arrays of the
 * requested size.
 */
package com.yahoo.mobile.client.android.editsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CropInfoCreator implements Parcelable.Creator {

    @Override
    public Object[] newArray(int size) {
        return new CropInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return new CropInfo(in);
    }
}
