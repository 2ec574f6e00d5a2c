/*
 * Callbacks a PhotoSlideController uses to report the downloads of slide show pictures, each for a
 * photo and a size, along with progress, a timeout and a request to hide the loading dialog.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize;

/** Told by a {@link PhotoSlideController} how the downloads of the slide show's photos go. */
public interface SlideShowListener {
    /** The shown photo took too long to come. */
    void onDownloadTimeout();

    /**
     * @param isCircumventable whether the screen may go on without this picture (it is not the
     *     shown photo's)
     */
    void onPhotoDownloadFailed(DataItem.PhotoCommonDataItem photo, PhotoSize photoSize,
            boolean isCircumventable);

    void onPhotoDownloadSucceeded(DataItem.PhotoCommonDataItem photo, PhotoSize photoSize);

    void onPhotoDownloadStarted(DataItem.PhotoCommonDataItem photo, PhotoSize photoSize);

    void onPhotoDownloadProgress(DataItem.PhotoCommonDataItem photo, int progress);

    /**
     * Lets the controller close the loading view apart from the result of any single download.
     */
    void hideLoadingDialog();
}
