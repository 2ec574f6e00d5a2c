package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.ui.photo.BasePhotoSource;

/**
 * Taps on a photo of a photo list.
 */
public interface PhotoClickListener {
    void onPhotoClick(BasePhotoSource photo, int position);
}
