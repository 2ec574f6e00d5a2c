package com.yahoo.android.sharing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains app info that needs to be passed into the analytics framework.
 */
public final class Analytics$AppInfo implements Parcelable {

    public int appId;
    public String appName;

    public static final Parcelable.Creator<Analytics$AppInfo> CREATOR = new AppInfoCreator();
    
    /** {@inheritDoc} */
	@Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // Write order must match the read order in AppInfoCreator: the int first, then the string.
        dest.writeInt(appId);
        dest.writeString(appName);
    }

	/** {@inheritDoc} */
    @Override
    public final int describeContents() {
        // No file descriptors are written.
        return 0;
    }
}
