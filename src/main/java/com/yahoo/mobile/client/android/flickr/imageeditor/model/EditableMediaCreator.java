/*
 * Backs EditableMedia.CREATOR. createFromParcel runs the EditableMedia Parcel constructor, and
 * newArray allocates EditableMedia arrays of the given size.
 */
package com.yahoo.mobile.client.android.flickr.imageeditor.model;

import android.os.Parcel;
import android.os.Parcelable;

final class EditableMediaCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(final int size) {
        return new EditableMedia[size];
    }

    @Override
    public final Object createFromParcel(final Parcel pc) {
        return new EditableMedia(pc);
    }
}
