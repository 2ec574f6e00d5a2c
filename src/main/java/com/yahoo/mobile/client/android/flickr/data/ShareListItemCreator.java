/*
 * Rebuilds a ShareListItem from a Parcel: type and badge count come first, then each optional
 * field follows an int flag that is 1 when the field is present. The badge count is applied only
 * together with a present label.
 */
package com.yahoo.mobile.client.android.flickr.data;

import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;

final class ShareListItemCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size){
        return new ShareListItem[size];
    }

    @Override
    public final Object createFromParcel(Parcel in){
        int type = in.readInt();
        ShareListItem item = new ShareListItem(type);
        int badgeCount = in.readInt();
        if (in.readInt() == 1) {
            item.resolveInfo = in.readParcelable(ResolveInfo.class.getClassLoader());
        }
        if (in.readInt() == 1) {
            item.setLabelAndCount(in.readString(), badgeCount);
        }
        return item;
    }
}
