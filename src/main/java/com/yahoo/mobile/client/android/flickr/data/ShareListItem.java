/*
 * A row in a share list: either an action item backed by a ResolveInfo, with type -1, or a
 * labelled entry with a count and a caller-given type.
 */
package com.yahoo.mobile.client.android.flickr.data;

import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareListItem implements Parcelable {

    public static final Parcelable.Creator<ShareListItem> CREATOR = new ShareListItemCreator();

    public int type; // -1: action item
    public ResolveInfo resolveInfo;
    public String label;
    public int count;

    public ShareListItem(int type) {
        this.type = type;
    }

    public ShareListItem(String label, int count, int type) {
        this.label = label;
        this.count = count;
        this.type = type;
    }

    public ShareListItem(ResolveInfo info, int count) {
        this.resolveInfo = info;
        this.type = -1; // Action item
    }

    public final void setLabelAndCount(String label, int count) {
        this.label = label;
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes type and count, then for resolveInfo and for label a 1 or 0 presence flag, followed
     * by the value only when the flag is 1; a reader must check each flag before reading.
     */
    @Override
    public void writeToParcel(Parcel out, int flags){
        out.writeInt(type);
        out.writeInt(count);

        if (resolveInfo != null) {
            out.writeInt(1);
            out.writeParcelable(resolveInfo, flags);
        } else {
            out.writeInt(0);
        }


        if (label != null) {
            out.writeInt(1);
            out.writeString(label);
        } else {
            out.writeInt(0);
        }

    }
}
