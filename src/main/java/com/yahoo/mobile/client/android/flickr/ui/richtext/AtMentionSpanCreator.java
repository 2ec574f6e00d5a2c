/*
 * Rebuilds an AtMentionSpan from a Parcel by reading three strings, and gives the typed arrays the
 * Parcelable contract asks for. If the span ever writes its fields in another order, this reader
 * must change with it.
 */
package com.yahoo.mobile.client.android.flickr.ui.richtext;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an {@link AtMentionSpan} back in the order it wrote itself: nsid, real name, user name.
 */
final class AtMentionSpanCreator implements Parcelable.Creator<AtMentionSpan> {

    @Override
    public AtMentionSpan createFromParcel(Parcel source) {
        // A Parcel holds no field names, so the strings come back only by their position.
        String nsid = source.readString();
        String realName = source.readString();
        String userName = source.readString();
        return new AtMentionSpan(nsid, realName, userName);
    }

    @Override
    public AtMentionSpan[] newArray(int size) {
        return new AtMentionSpan[size];
    }
}
