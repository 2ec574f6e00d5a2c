/*
 * Runs as a background task that fetches a photo's bitmap at a chosen size through
 * MediaPhotoTask.loadBitmap, then posts the result to the listener on the task's handler.
 * Cancellation is checked twice. Right after the fetch, it turns into a cancel exception. Inside
 * the posted runnable, it makes sure that a task cancelled while the result waited in the
 * handler's queue still tells nobody. The priority flag is stored and read back here; the task
 * itself does not act on it.
 */
package com.yahoo.mobile.client.android.flickr.task.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskCancelException;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskExecuteException;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.MediaPhotoTask;

/**
 * Loads a photo's picture at a larger size than the one shown, for a view the user zooms into,
 * through the Flickr engine. A cancelled task tells nobody.
 */
public class LargeImageTask extends BaseTask {

    private final ImageLoadListener mListener;
    private final String mPhotoId;
    private final DataItem.PhotoCommonDataItem mPhoto;
    private final FlickrAPIConstants.PhotoSize mSize;
    private final boolean mUseCache;
    private boolean mHighPriority = false;

    private LargeImageTask(Context context, ImageLoadListener listener, String photoId,
            DataItem.PhotoCommonDataItem photo, FlickrAPIConstants.PhotoSize size, boolean useCache) {
        super(context, null, null, null);
        mListener = listener;
        mPhotoId = photoId;
        mPhoto = photo;
        mSize = size;
        mUseCache = useCache;
    }

    /** @param useCache whether a picture already in the engine's memory cache may be used */
    public static LargeImageTask create(Context context, ImageLoadListener listener, String photoId,
            DataItem.PhotoCommonDataItem photo, FlickrAPIConstants.PhotoSize size, boolean useCache) {
        return new LargeImageTask(context, listener, photoId, photo, size, useCache);
    }

    public void setHighPriority(boolean highPriority) {
        mHighPriority = highPriority;
    }

    public boolean isHighPriority() {
        return mHighPriority;
    }

    public DataItem.PhotoCommonDataItem getPhoto() {
        return mPhoto;
    }

    /**
     * cancel only raises the base task's flag; execute reads it through hasBeenCanceled after the
     * fetch and again before telling the listener.
     */
    public void cancel() {
        flagCancel();
    }

    @Override
    public void execute() throws BaseTaskExecuteException, BaseTaskCancelException {
        final Bitmap bitmap;
        try {
            // An interrupt during the fetch is reported as a cancel rather than as a failure.
            bitmap = MediaPhotoTask.loadBitmap(mPhotoId, mSize, mUseCache);
        } catch (InterruptedException e) {
            throw new BaseTaskCancelException(e);
        }
        if (hasBeenCanceled()) {
            throw new BaseTaskCancelException(TaskConstants.TASKCANCEL_CANCEL);
        }
        if (mListener != null) {
            // The bitmap, which may be null, goes to the listener on the handler's thread; with no
            // listener the fetched picture is dropped.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because cancel may be called between posting and running.
                    if (!hasBeenCanceled()) {
                        mListener.onImageLoaded(mPhotoId, mSize, bitmap);
                    }
                }
            });
        }
    }
}
