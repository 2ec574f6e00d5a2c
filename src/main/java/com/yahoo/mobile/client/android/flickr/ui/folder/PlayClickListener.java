/*
 * Starts FlickrPhotoDetailActivity with auto_play set and the photo list's data context under
 * INTENT_PARA_PHOTO_CONTEXT, so the slide show runs over the photos the album list holds. Nothing
 * happens until the list has a data context.
 */
package com.yahoo.mobile.client.android.flickr.ui.folder;

import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.app.data.DataContextProxy;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoDetailActivity;

/** Plays the album's photos as a slide show in the photo screen. */
class PlayClickListener implements View.OnClickListener {
    private final FolderDetailActivity activity;

    PlayClickListener(FolderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.photoList.getDataContext() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, FlickrPhotoDetailActivity.class);
        intent.putExtra("auto_play", true);
        // The cast requires the list's context to be a DataContextProxy; any other type throws
        // ClassCastException here.
        intent.putExtra("INTENT_PARA_PHOTO_CONTEXT", (DataContextProxy) activity.photoList.getDataContext());
        activity.startActivity(intent);
    }
}
