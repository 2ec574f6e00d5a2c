/*
 * Starts FlickrVideoPlayActivity for the photo of either detail screen. Each constructor fills one
 * of detailActivity and slideActivity, and onClick takes the photo from whichever is set: the
 * slide screen's current photo, or the detail screen's photoInfo.commonData.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;

/** Plays the video of the photo the screen shows. */
class VideoPlayListener implements View.OnClickListener {
    private final Activity activity;
    private FlickrPhotoDetailActivity2 detailActivity;
    private FlickrPhotoDetailActivity3 slideActivity;

    VideoPlayListener(FlickrPhotoDetailActivity2 activity) {
        this.activity = activity;
        this.detailActivity = activity;
    }

    VideoPlayListener(FlickrPhotoDetailActivity3 activity) {
        this.activity = activity;
        this.slideActivity = activity;
    }

    @Override
    public void onClick(View v) {
        DataItem.PhotoCommonDataItem photo = null;
        // slideActivity is null only when the FlickrPhotoDetailActivity2 constructor was used, so
        // detailActivity is set in the else branch.
        if (slideActivity != null) {
            photo = slideActivity.getCurrentPhoto();
        } else if (detailActivity.photoInfo != null) {
            photo = detailActivity.photoInfo.commonData;
        }
        if (photo == null) {
            return;
        }
        Intent intent = new Intent(activity, FlickrVideoPlayActivity.class);
        try {
            // The id goes over as a long; a non-numeric id ends the click before any activity
            // starts.
            intent.putExtra("photo_id", Long.parseLong(photo.getId()));
        } catch (NumberFormatException e) {
            return;
        }
        activity.startActivity(intent);
    }
}
