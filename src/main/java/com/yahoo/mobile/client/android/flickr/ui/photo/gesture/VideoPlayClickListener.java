package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrVideoPlayActivity;

/** Plays the video of the shown item. */
class VideoPlayClickListener implements View.OnClickListener {
    private final FlickrPhotoView photoView;

    VideoPlayClickListener(FlickrPhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public void onClick(View v) {
        if (photoView.photoItem == null) {
            return;
        }
        Intent intent = new Intent(photoView.getContext(), FlickrVideoPlayActivity.class);
        try {
            intent.putExtra("photo_id", Long.parseLong(photoView.photoItem.id));
        } catch (NumberFormatException e) {
            return;
        }
        photoView.getContext().startActivity(intent);
    }
}
