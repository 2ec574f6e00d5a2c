/*
 * Serves FlickrFilterAction.CREATOR by building each instance through its Parcel constructor and
 * allocating FlickrFilterAction arrays of the requested size.
 */
package com.yahoo.mobile.client.android.flickr.imageeditor.action;

import android.os.Parcel;
import android.os.Parcelable;

final class FlickrFilterActionCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(final int size) {
        return new FlickrFilterAction[size];
    }

    @Override
    public final Object createFromParcel(final Parcel pc) {
        return new FlickrFilterAction(pc);
    }
}
