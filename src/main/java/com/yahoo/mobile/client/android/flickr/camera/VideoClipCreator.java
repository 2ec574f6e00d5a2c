/*
 * Parcelable.Creator that rebuilds session clips from a Parcel and allocates arrays of the clip
 * type.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoClipCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new RecordingSessionCoordinator.VideoRecordingSessionClip(source);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array of the clip type with the requested length and null entries.
        return new RecordingSessionCoordinator.VideoRecordingSessionClip[size];
    }
}
