/*
 * A Parcelable creator for the raw DataContextProxy type; all reading is left to the proxy's
 * parcel constructor.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a {@link DataContextProxy} back from a parcel.
 */
@SuppressWarnings("rawtypes")
final class DataContextProxyCreator implements Parcelable.Creator<DataContextProxy> {

    @Override
    public DataContextProxy createFromParcel(Parcel source) {
        return new DataContextProxy(source);
    }

    @Override
    public DataContextProxy[] newArray(int size) {
        // Returns an array of the requested size with every slot null.
        return new DataContextProxy[size];
    }
}
