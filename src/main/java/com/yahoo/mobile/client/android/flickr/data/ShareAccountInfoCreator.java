/*
 * Rebuilds a ShareAccountInfo from a Parcel by reading the remote source id, user name and local
 * id in that order, which must match the order in which they were written.
 */
package com.yahoo.mobile.client.android.flickr.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ShareAccountInfoCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size){
        return new ShareAccountInfo[size];
    }

    @Override
    public final Object createFromParcel(Parcel in){
        int remoteSourceId = in.readInt();
        String userName = in.readString();
        String localId = in.readString();
        return new ShareAccountInfo(remoteSourceId, userName, localId);
    }
}
