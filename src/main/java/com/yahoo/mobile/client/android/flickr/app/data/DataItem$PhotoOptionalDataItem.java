package com.yahoo.mobile.client.android.flickr.app.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DataItem$PhotoOptionalDataItem extends DataItem$BaseDataItem<String> {
    /**
     * Parcelling goes through Java serialization, so serialVersionUID must stay the same for
     * already-serialized data to read back.
     */
    public static final Parcelable.Creator<DataItem$PhotoOptionalDataItem> CREATOR = new Parcelable.Creator<DataItem$PhotoOptionalDataItem>() {
        @Override
        public DataItem$PhotoOptionalDataItem createFromParcel(Parcel source) {
            return (DataItem$PhotoOptionalDataItem) source.readSerializable();
        }

        @Override
        public DataItem$PhotoOptionalDataItem[] newArray(int size) {
            return new DataItem$PhotoOptionalDataItem[size];
        }
    };

    private static final long serialVersionUID = 1L;
    public final int pageNumber;
    /**
     * Position is the only mutable field, so it can change after construction while pageNumber and
     * sourceLabel stay fixed.
     */
    public int position;
    public final String sourceLabel;

    public DataItem$PhotoOptionalDataItem(String photoId, int pageNumber, int position, String sourceName) {
        super(photoId);
        this.pageNumber = pageNumber;
        this.position = position;
        this.sourceLabel = sourceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

}
