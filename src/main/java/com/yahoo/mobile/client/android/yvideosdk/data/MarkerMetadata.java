/*
 * Parcelable marker that holds a time in milliseconds, an index and a label, written to and read
 * from a parcel in that fixed order.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MarkerMetadata implements Parcelable {
    public static final Creator<com.yahoo.mobile.client.android.yvideosdk.data.MarkerMetadata> CREATOR = new MarkerMetadataCreator();
    private long timeMs;
    private int index;
    private String label;

    /**
     * Package-private entry point that delegates to the private parcel constructor; its byte
     * argument is never read.
     */
    MarkerMetadata(Parcel in, byte ignored) {
        this(in);
    }

    private MarkerMetadata(Parcel in) {
        timeMs = in.readLong();
        index = in.readInt();
        label = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the parcel constructor (long, int, string); changing
        // one side alone misaligns every later field.
        dest.writeLong(timeMs);
        dest.writeInt(index);
        dest.writeString(label);
    }
}
