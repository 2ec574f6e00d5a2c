/*
 * Opens the share screen for FlickrPhotoDetailActivity3's current photo under the active account.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.share.ShareItemActivity;

/** Opens the share screen for the shown photo. */
class ShareButtonListener implements View.OnClickListener {
    private final FlickrPhotoDetailActivity3 activity;

    ShareButtonListener(FlickrPhotoDetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DataItem.PhotoCommonDataItem photo = activity.getCurrentPhoto();
        if (photo == null) {
            return;
        }
        try {
            // The share screen takes a numeric id, so the string id is parsed: "123" becomes 123L,
            // while a non-numeric id lands in the catch and no screen opens.
            ShareItemActivity.createInstanceForUploadedPhoto(activity, Long.parseLong(photo.getId()),
                    activity.app.getActiveAccountId());
        } catch (NumberFormatException e) {
            // a photo id that is no number cannot be shared from here
        }
    }
}
