/*
 * Parcelable creator that rebuilds a profile bio entry from a parcel by reading its type, text and
 * visibility.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.flickr.application.CommentPermission;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.BioEditInfo;

final class ProfileBioTextCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(final int size) {
        return new ProfileAdapter.ProfileBioText[size];
    }

    @Override
    public final Object createFromParcel(final Parcel source) {
        // Fields must be read in the same order the writer used: serialized type, string content,
        // then serialized visibility. Any other order mixes up the values.
        BioEditInfo type = (BioEditInfo) source.readSerializable();
        String content = source.readString();
        CommentPermission visibility = (CommentPermission) source.readSerializable();
        return new ProfileAdapter.ProfileBioText(type, content, visibility);
    }
}
