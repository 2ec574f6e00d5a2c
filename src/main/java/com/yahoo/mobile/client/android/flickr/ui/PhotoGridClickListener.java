package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;

/**
 * Callback interface for when a photo is selected by the user
 */
public interface PhotoGridClickListener {
    /**
     * Called when a photo is selected
     * @param photo the photo that was selected
     */
    void onPhotoSelected(PhotoSource photo);
}
