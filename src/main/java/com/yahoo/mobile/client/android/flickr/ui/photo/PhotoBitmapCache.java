/*
 * Looks up a photo's bitmap in MediaPhotoTask's cache at the size the application currently uses
 * for the screen; it never starts a download.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.MediaPhotoTask;

/** The pictures of photos already loaded into memory, at the size that fits the screen. */
final class PhotoBitmapCache {

    private PhotoBitmapCache() {
    }

    /** @return the photo's picture if it is in memory, else null (nothing is loaded) */
    static Bitmap get(DataItem.PhotoCommonDataItem photo) {
        if (photo == null) {
            return null;
        }
        // The size is read on every call, so a change of the application's photo size makes later
        // lookups use the new key.
        PhotoSize size = FlickrApplication.getInstance().getPhotoSize();
        return MediaPhotoTask.getCachedBitmap(photo.getId(), size);
    }
}
