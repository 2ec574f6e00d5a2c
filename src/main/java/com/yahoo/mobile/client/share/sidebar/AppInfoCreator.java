/*
 * Parcelable creator for AppInfo: it rebuilds one AppInfo from a parcel's fields and allocates
 * typed arrays for array reads.
 */
package com.yahoo.mobile.client.share.sidebar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an AppInfo back in the order AppInfo.writeToParcel writes it.
 */
final class AppInfoCreator implements Parcelable.Creator<AppInfo> {

    @Override
    public AppInfo createFromParcel(Parcel parcel) {
        String name = parcel.readString();
        String packageName = parcel.readString();
        // The flag travels as a byte, and any nonzero value reads as true; reading the fields out
        // of order would shift every field after it.
        boolean enabled = parcel.readByte() != 0;
        String summary = parcel.readString();
        int order = parcel.readInt();
        return new AppInfo(name, packageName, enabled, summary, order);
    }

    @Override
    public AppInfo[] newArray(int size) {
        return new AppInfo[size];
    }
}
