/*
 * Runs on a task worker: execute picks a size, calls the blocking loadBitmap, then stores the
 * bitmap, its size and Original as the next larger size before delivering. loadBitmap checks the
 * engine's memory cache, then fetches the photo's information, then downloads the picture by a URL
 * for the size's longest side, turning each asynchronous engine callback into a wait on a latch.
 * Loaded pictures go back into the cache under photo id and size name, the same key
 * getCachedBitmap reads. Cancellation is checked after loading and again before a posted delivery
 * runs.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

import android.content.Context;
import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskCancelException;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskExecuteException;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Loads the picture of one photo at the size that fits the screen, through the Flickr engine,
 * and hands it to its {@link MediaTaskListener}. A cancelled task tells nobody.
 */
public class MediaPhotoTask extends BaseTask {

    /**
     * Each engine wait ends after this long; an info request and a download can each take it, so
     * one load may block up to twice as long.
     */
    private static final long REQUEST_TIMEOUT_SECONDS = 30;

    final DataItem.PhotoCommonDataItem photo;
    private final MediaTaskListener mediaListener;
    private boolean highPriority = false;
    private boolean asyncLoad = false;
    private boolean useCache = true;
    /**
     * Null means the application's default photo size is used.
     */
    private PhotoSize requestedSize = null;

    private Bitmap bitmap;
    private PhotoSize photoSize;
    private PhotoSize largeSize;

    MediaPhotoTask(Context context, MediaTaskListener listener, DataItem.PhotoCommonDataItem photo) {
        super(context, null, null, null);
        this.mediaListener = listener;
        this.photo = photo;
    }

    public static MediaPhotoTask create(Context context, MediaTaskListener listener,
            DataItem.PhotoCommonDataItem photo) {
        return new MediaPhotoTask(context, listener, photo);
    }

    public void setHighPriority(boolean highPriority) {
        this.highPriority = highPriority;
    }

    public boolean isHighPriority() {
        return highPriority;
    }

    /** With async load the picture is handed over on the main thread, else on the worker. */
    public void setAsyncLoad(boolean asyncLoad) {
        this.asyncLoad = asyncLoad;
    }

    /** Whether a picture already in the engine's memory cache may be used. */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /** Loads the picture at this size instead of the one that fits the screen. */
    public void setPhotoSize(PhotoSize size) {
        this.requestedSize = size;
    }

    public void cancel() {
        flagCancel();
    }

    public DataItem.PhotoCommonDataItem getPhoto() {
        return photo;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** @return the size of the loaded picture */
    public PhotoSize getPhotoSize() {
        return photoSize;
    }

    /** @return the size a zoomed-in view may load next */
    public PhotoSize getLargeSize() {
        return largeSize;
    }

    @Override
    public void execute() throws BaseTaskExecuteException, BaseTaskCancelException {
        if (photo == null) {
            // A missing photo fails the task with an error code rather than delivering null.
            throw new BaseTaskExecuteException(TaskConstants.APIREQUESTCONSTRUCT_PHOTO_SID_NOT_EXIST_IN_DATABASE);
        }
        PhotoSize size = requestedSize != null ? requestedSize
                : FlickrApplication.getInstance().getPhotoSize();
        Bitmap result = null;
        try {
            result = loadBitmap(photo.getId(), size, useCache);
        } catch (InterruptedException e) {
            // An interrupted wait counts as a cancel, not a failure.
            throw new BaseTaskCancelException(e);
        }
        // A cancel that came during the load is honoured here, so a picture that arrived anyway is
        // neither stored nor delivered.
        if (hasBeenCanceled()) {
            throw new BaseTaskCancelException(TaskConstants.TASKCANCEL_CANCEL);
        }
        bitmap = result;
        // photoSize stays null after a failed load, while largeSize is set to Original either way.
        photoSize = result == null ? null : size;
        largeSize = PhotoSize.Original;
        deliver(result);
    }

    private void deliver(final Bitmap result) {
        if (mediaListener == null) {
            return;
        }
        if (asyncLoad) {
            // The posted delivery checks for a cancel again when it runs, so a cancel after
            // posting but before the handler gets to it still drops the result.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!hasBeenCanceled()) {
                        mediaListener.onPhotoLoaded(result);
                    }
                }
            });
        } else {
            // Without async load the listener runs on the worker thread that executed the task.
            mediaListener.onPhotoLoaded(result);
        }
    }

    /** @return the longest side in pixels of a picture of the size */
    public static int getMaxDimension(PhotoSize size) {
        // Example: Size500 gives 500; any size not listed here, such as Original, gives 4096.
        switch (size) {
            case SmallSquare:
                return 75;
            case Thumbnail:
                return 100;
            case Size240:
                return 240;
            case Size500:
                return 500;
            case Size640:
                return 640;
            case Size1024:
                return 1024;
            default:
                return 4096;
        }
    }

    /** @return the picture of the photo at the size if it is in memory, else null */
    public static Bitmap getCachedBitmap(String photoId, PhotoSize size) {
        int maxDimension = getMaxDimension(size);
        // The key is photo id, '#', size name, e.g. photo 123 at Size500 gives 123#Size500;
        // loadBitmap stores under the same key, so the two must stay in step.
        return FlickrFactory.getFlickr().getPhotoCacheBestMatch(photoId + "#" + size.name(),
                new FlickrDecodeSize(maxDimension, maxDimension));
    }

    /**
     * Loads the picture of the photo at the size, waiting for the engine (so it runs on a worker
     * thread). Pictures are kept in the engine's memory cache under the photo id and size.
     *
     * @return the picture, or null when the photo or its picture could not be had
     */
    public static Bitmap loadBitmap(String photoId, PhotoSize size, boolean useCache)
            throws InterruptedException {
        Flickr flickr = FlickrFactory.getFlickr();
        int maxDimension = getMaxDimension(size);
        String cacheKey = photoId + "#" + size.name();
        // With useCache false the cache is not read, but the fresh picture is still stored in it
        // below.
        if (useCache) {
            Bitmap cached = getCachedBitmap(photoId, size);
            if (cached != null) {
                return cached;
            }
        }
        // The photo's information comes first because the picture's URL is taken from it.
        FlickrPhoto info = loadPhotoInfo(photoId);
        if (info == null) {
            return null;
        }
        // One-element arrays let the callbacks, which can only capture effectively final locals,
        // hand the bitmap back.
        final Bitmap[] result = new Bitmap[1];
        final CountDownLatch done = new CountDownLatch(1);
        FlickrResponseListener callback = new FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                result[0] = getBitmap(null);
                // Both success and failure count down, so the wait ends as soon as the engine
                // answers either way.
                done.countDown();
                return super.onSuccess();
            }

            @Override
            protected int onFailure(int httpStatus) {
                done.countDown();
                return super.onFailure(httpStatus);
            }
        };
        flickr.getPhotoByUrl(info.getUrl(maxDimension), callback, -1, 0);
        // The wait's outcome is not checked: after a timeout result[0] is still null and null is
        // returned.
        done.await(REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        if (result[0] != null) {
            // Cached with the bitmap's own width and height as its decode size.
            flickr.addPhotoCache(cacheKey, new FlickrDecodeSize(result[0].getWidth(), result[0].getHeight()), result[0]);
        }
        return result[0];
    }

    /**
     * Asks the engine for the photo's information, waiting for the answer.
     *
     * @return the photo, or null when the engine could not give it
     */
    public static FlickrPhoto loadPhotoInfo(String photoId) throws InterruptedException {
        final FlickrPhoto[] result = new FlickrPhoto[1];
        // Same latch pattern as loadBitmap: one wait of up to REQUEST_TIMEOUT_SECONDS, ended by
        // either callback.
        final CountDownLatch done = new CountDownLatch(1);
        FlickrResponseListener callback = new FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                result[0] = getPhotoInfo();
                done.countDown();
                return super.onSuccess();
            }

            @Override
            protected int onFailure(int httpStatus) {
                done.countDown();
                return super.onFailure(httpStatus);
            }
        };
        FlickrFactory.getFlickr().getPhotoInfo(photoId, null, null, null, callback);
        done.await(REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // Null on failure or timeout, which loadBitmap turns into a null picture.
        return result[0];
    }
}
