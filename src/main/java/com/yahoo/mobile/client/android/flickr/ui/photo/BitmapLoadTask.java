/*
 * A BaseTask whose execute() fills the bitmap field. Whoever receives the finished task reads the
 * picture with getBitmap(), and uses getLoadType() and getPhoto() to tell which request it
 * answers. The photo, load type and size are fixed at construction, so every request needs its own
 * task.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;
import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskCancelException;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskExecuteException;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.MediaPhotoTask;

/**
 * Gets the picture of a slide show photo at the given size (the screen's size when none is
 * given), from memory when it was downloaded already; when that size cannot be had, a thumbnail
 * in memory is taken instead.
 */
class BitmapLoadTask extends BaseTask {
    private final PhotoLoadType loadType;
    private final DataItem.PhotoCommonDataItem photo;
    private final PhotoSize photoSize;
    private Bitmap bitmap;

    BitmapLoadTask(Context context, BaseTaskListener listener, PhotoLoadType loadType,
            DataItem.PhotoCommonDataItem photo, PhotoSize photoSize) {
        super(context, listener, null, null);
        this.loadType = loadType;
        this.photo = photo;
        this.photoSize = photoSize;
    }

    PhotoLoadType getLoadType() {
        return loadType;
    }

    DataItem.PhotoCommonDataItem getPhoto() {
        return photo;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void execute() throws BaseTaskExecuteException, BaseTaskCancelException {
        // With no photo, execute() ends at once and getBitmap() stays null.
        if (photo == null) {
            return;
        }
        // The size is resolved when execute() runs, not at construction.
        PhotoSize size = photoSize != null ? photoSize : FlickrApplication.getInstance().getPhotoSize();
        try {
            bitmap = MediaPhotoTask.loadBitmap(photo.getId(), size, true);
        } catch (InterruptedException e) {
            throw new BaseTaskCancelException(e);
        }
        // Only the thumbnail already in the cache is tried as a fallback. If it is missing too,
        // getBitmap() returns null.
        if (bitmap == null) {
            bitmap = MediaPhotoTask.getCachedBitmap(photo.getId(), PhotoSize.Thumbnail);
        }
    }
}
