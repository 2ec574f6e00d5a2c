/*
 * Parcelable creator for FlickrSlidingDrawer.SavedState, as the Android parceling framework
 * requires: createFromParcel delegates to the SavedState Parcel constructor, and newArray
 * allocates a typed array.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class DrawerSavedStateCreator implements Parcelable.Creator<FlickrSlidingDrawer.SavedState> {
    @Override
    public final FlickrSlidingDrawer.SavedState[] newArray(int size) {
        return new FlickrSlidingDrawer.SavedState[size];
    }

    @Override
    public final FlickrSlidingDrawer.SavedState createFromParcel(Parcel in) {
        return new FlickrSlidingDrawer.SavedState(in);
    }
}
