/*
 * Backs FlickrEffectSeekbarAction.CREATOR. It rebuilds each action from a Parcel and allocates
 * typed arrays of that class when Parcel reads arrays.
 */
package com.yahoo.mobile.client.android.flickr.imageeditor.action;

import android.os.Parcel;
import android.os.Parcelable;

final class FlickrEffectSeekbarActionCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(final int size) {
        return new FlickrEffectSeekbarAction[size];
    }

    @Override
    public final Object createFromParcel(final Parcel pc) {
        return new FlickrEffectSeekbarAction(pc);
    }
}
