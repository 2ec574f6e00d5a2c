package com.yahoo.mobile.client.android.flickr.task.image;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;

/**
 * Told, on the main thread, when a {@link LargeImageTask} has the larger picture of its photo.
 */
public interface ImageLoadListener {
    /** @param bitmap the picture at the size, null when it could not be had */
    void onImageLoaded(String photoId, FlickrAPIConstants.PhotoSize size, Bitmap bitmap);
}
