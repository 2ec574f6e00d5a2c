package com.yahoo.mobile.client.android.flickr.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataItem$PhotoExifDataItem extends DataItem$BaseDataItem<String> {
    /**
     * Parcelling goes through Java serialization, so the map held here must stay Serializable.
     */
    public static final Parcelable.Creator<DataItem$PhotoExifDataItem> CREATOR = new Parcelable.Creator<DataItem$PhotoExifDataItem>() {
        @Override
        public DataItem$PhotoExifDataItem createFromParcel(Parcel source) {
            return (DataItem$PhotoExifDataItem) source.readSerializable();
        }

        @Override
        public DataItem$PhotoExifDataItem[] newArray(int size) {
            return new DataItem$PhotoExifDataItem[size];
        }
    };

    public final String cameraModel;
    public final Map<String, String> exifData;

    /** Empty Constructor */
    public DataItem$PhotoExifDataItem(String photoId) {
        super(photoId);
        cameraModel = null;
        // This constructor gives an empty, unordered map and a null camera model.
        exifData = new HashMap<String, String>();
    }

    public DataItem$PhotoExifDataItem(String photoId, String cameraModel, Map<String, String> exifData) {
        super(photoId);
        this.cameraModel = cameraModel;

        // Entries are copied into a LinkedHashMap, so insertion order is kept and later changes to
        // the caller's map do not show here. A null map throws.
        this.exifData = new LinkedHashMap<String, String>();
        this.exifData.putAll(exifData);
    }

    @Override
    public String toString() {
        return super.toString() + " camera:" + this.cameraModel;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is unsupported, so these items cannot be used as HashMap keys or in sets.
        throw new UnsupportedOperationException();
    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
