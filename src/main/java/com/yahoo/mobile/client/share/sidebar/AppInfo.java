/*
 * Holds one app's name, package name, enabled flag, summary and order value, and writes them into
 * a Parcel so they can move between Android components.
 */
package com.yahoo.mobile.client.share.sidebar;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {
    public static final Parcelable.Creator<AppInfo> CREATOR = new AppInfoCreator();
    private final boolean enabled;
    private final String name;
    private int order;
    private final String packageName;
    private String summary;

    AppInfo(String name, String packageName, boolean enabled, String summary, int order) {
        this.name = name;
        this.packageName = packageName;
        this.enabled = enabled;
        this.summary = summary;
        this.order = order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return this.name;
    }

    public int getOrder() {
        return this.order;
    }

    public String getSummary() {
        return this.summary;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fields go out as name, package name, enabled byte, summary, order; whatever rebuilds an
        // AppInfo from the parcel must read them in exactly this order.
        parcel.writeString(this.name);
        parcel.writeString(this.packageName);
        // The boolean is stored as a byte, 1 for true and 0 for false.
        parcel.writeByte(isEnabled() ? (byte) 1 : (byte) 0);
        parcel.writeString(this.summary);
        parcel.writeInt(this.order);
    }
}
