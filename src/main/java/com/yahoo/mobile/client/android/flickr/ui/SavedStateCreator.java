/*
 * Parcelable creator for FlickrSearchView.SavedState: createFromParcel delegates to the SavedState
 * Parcel constructor, and newArray allocates a typed array.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<FlickrSearchView.SavedState> {
    @Override
    public final FlickrSearchView.SavedState[] newArray(int size) {
        return new FlickrSearchView.SavedState[size];
    }

    @Override
    public final FlickrSearchView.SavedState createFromParcel(Parcel in) {
        return new FlickrSearchView.SavedState(in);
    }
}
