/*
 * Builds the intent for the info screen from the shown photo's common data and the loader's detail
 * data. It picks the map version when the application's map mode is 1 and the plain info screen
 * otherwise.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

import java.io.Serializable;

/** Opens the information of the shown photo, on a map where the device has maps. */
class InfoClickListener implements View.OnClickListener {
    private final FlickrPhotoDetailActivity3 activity;

    InfoClickListener(FlickrPhotoDetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.getCurrentPhoto() == null) {
            return;
        }
        Intent intent = new Intent();
        // Both values are cast to Serializable, so their classes must implement it or the tap
        // throws ClassCastException.
        intent.putExtra("photo_common_data", (Serializable) activity.getCurrentPhoto());
        intent.putExtra("photo_detail_data", (Serializable) activity.photoLoader.detailData);
        if (FlickrApplication.getInstance().getMapMode() == 1) {
            intent.setClass(activity, PhotoInfoMapActivity.class);
        } else {
            intent.setClass(activity, PhotoInfoActivity.class);
        }
        activity.startActivity(intent);
    }
}
