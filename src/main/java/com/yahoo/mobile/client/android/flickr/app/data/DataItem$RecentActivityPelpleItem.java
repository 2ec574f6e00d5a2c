package com.yahoo.mobile.client.android.flickr.app.data;

import android.os.Parcel;

/**
 * Represents people data for Recent activity data set.
 */
public class DataItem$RecentActivityPelpleItem extends DataItem$PeopleCommonDataItem {
    /**
     * The activity type byte is written after the parent's fields, so any reader must take it
     * last, after the parent data.
     */
    public volatile byte activityType = 0;

    public DataItem$RecentActivityPelpleItem(String id, String username, String realname, String photoUrl, byte type) {
        super(id, username, realname, photoUrl);
        activityType = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(activityType);
    }
}
