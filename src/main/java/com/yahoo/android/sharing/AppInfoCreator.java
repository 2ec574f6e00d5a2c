/*
 * Rebuilds Analytics.AppInfo objects from a Parcel by reading the app id as an int and then the
 * name as a string; this order must match the order in which they were written.
 */
package com.yahoo.android.sharing;

import android.os.Parcel;
import android.os.Parcelable;

final class AppInfoCreator implements Parcelable.Creator {

	/** {@inheritDoc} */
    @Override
    public final Analytics.AppInfo[] newArray(final int size) {
        return new Analytics.AppInfo[size];
    }

	/** {@inheritDoc} */
    @Override
    public final Analytics.AppInfo createFromParcel(final Parcel source) {
        Analytics.AppInfo info = new Analytics.AppInfo();
        info.appId = source.readInt();
        info.appName = source.readString();
        return info;
    }
}
