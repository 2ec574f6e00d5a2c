/*
 * Parcelable creator for MultipleUploadService.CacheData. createFromParcel delegates to the
 * CacheData parcel constructor, and newArray returns a null-filled array of the requested size.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadService.CacheData;

/**
 * Rebuilds the upload service's queue cache from a parcel.
 */
final class CacheDataCreator implements Parcelable.Creator<CacheData> {

    @Override
    public CacheData createFromParcel(Parcel source) {
        return new CacheData(source);
    }

    @Override
    public CacheData[] newArray(int size) {
        return new CacheData[size];
    }
}
