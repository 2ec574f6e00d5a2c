/*
 * Hosts a PhotosNearbyView for one photo. launch packs the photo's common, detail and address
 * items into Serializable extras. onCreate unpacks them into a new PhotoDetailPresenter and binds
 * it to the view, and onResume refreshes the view's list each time the screen comes back.
 * launchFromPhotoData starts the screen only when detail data with both latitude and longitude is
 * present, and logs an error otherwise.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity2;
import com.yahoo.mobile.client.share.logging.Logger;

import java.io.Serializable;

public class PhotosNearbyActivity extends FlickrBaseActivity2 {

    private PhotosNearbyView photosNearbyView = null;
    private PhotoDetailPresenter photoData;

    /**
     * Each item is cast to Serializable for its extra. A null item arrives as null in onCreate.
     */
    public static void launch(Context context, DataItem.PhotoCommonDataItem photoCommonData,
            DataItem.PhotoDetailDataItem photoDetailData,
            DataItem.PhotoAddressDataItem photoAddressData) {
        Intent intent = new Intent();
        intent.putExtra("photosnearby_intent_common", (Serializable) photoCommonData);
        intent.putExtra("photosnearby_intent_detail", (Serializable) photoDetailData);
        intent.putExtra("photosnearby_intent_address", (Serializable) photoAddressData);
        intent.setClass(context, PhotosNearbyActivity.class);
        context.startActivity(intent);
    }

    public static void launchFromPhotoData(Context context, PhotoDetailPresenter photoData) {
        DataItem.PhotoDetailDataItem detailData = photoData.detailData;
        if (detailData != null) {
            if (detailData.latitude == null || detailData.longitude == null) {
                Logger.error("PhotosNearbyActivity",
                        "startPhotosNearbyActivity   lat and lon should not be null");
            } else {
                PhotosNearbyActivity.launch(context, photoData.commonData,
                        photoData.detailData, photoData.addressData);
            }
        } else {
            Logger.error("PhotosNearbyActivity",
                    "startPhotosNearbyActivity   detail data should not be null");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        photosNearbyView = new PhotosNearbyView(this);

        setContentView(photosNearbyView);

        // intent
        Intent intent = getIntent();
        DataItem.PhotoCommonDataItem common = (DataItem.PhotoCommonDataItem) intent
                .getSerializableExtra("photosnearby_intent_common");
        DataItem.PhotoDetailDataItem detail = (DataItem.PhotoDetailDataItem) intent
                .getSerializableExtra("photosnearby_intent_detail");
        DataItem.PhotoAddressDataItem address = (DataItem.PhotoAddressDataItem) intent
                .getSerializableExtra("photosnearby_intent_address");

        // The presenter is built with a null second argument and filled from the extras before
        // bind is called.
        photoData = new PhotoDetailPresenter(this, null);
        photoData.setData(common, detail, address);

        photosNearbyView.bind(photoData);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first one after onCreate, so the list is refreshed
        // after bind.
        photosNearbyView.refreshList();
    }
}
