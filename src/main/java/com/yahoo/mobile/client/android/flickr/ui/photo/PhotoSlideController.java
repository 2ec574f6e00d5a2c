/*
 * Drives the picture downloads of the slide show through MediaPhotoTask and the task dispatcher.
 * reset cancels the previous round, records the shown photo and submits high-priority tasks for
 * its thumbnail, screen size and, if zoom is needed, its original, then low-priority thumbnails
 * for the nearby photos. Results are posted to the main thread and passed to the
 * SlideShowListener. A single timeout runs per round and is cleared when the shown photo's
 * screen-size picture arrives or any of its downloads fails; release stops everything and drops
 * results still in flight for the shown photo.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.MediaPhotoTask;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.MediaTaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the pictures of the slide show: for the shown photo first a thumbnail, then the size
 * that fits the screen (and the original when the photo is zoomed in), then thumbnails of the
 * photos that come next. Its listener hears how each download goes, on the main thread.
 */
class PhotoSlideController {
    /**
     * Milliseconds, so the timeout fires 30 seconds after reset unless a result clears it first.
     */
    private static final long DOWNLOAD_TIMEOUT = 30000;

    private final Context context;
    private final SlideShowListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MediaPhotoTask> tasks = new ArrayList<MediaPhotoTask>();
    /**
     * The photo of the current round; results for the shown photo are checked against it by
     * reference.
     */
    private DataItem.PhotoCommonDataItem current;

    /**
     * A single instance, so removeCallbacks can always find and cancel the posted timeout.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            listener.onDownloadTimeout();
        }
    };

    PhotoSlideController(Context context, SlideShowListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Starts the downloads for the photo now shown and the photos near it. */
    void reset(DataItem.PhotoCommonDataItem photo, List<DataItem.PhotoCommonDataItem> nearbyPhotos,
            boolean needZoom) {
        // Cancelling first removes the old timeout and tasks before the new round starts.
        cancel();
        current = photo;
        if (photo == null) {
            return;
        }
        PhotoSize screenSize = FlickrApplication.getInstance().getPhotoSize();
        // Order of submission: thumbnail, screen size, original, then neighbors; e.g. a zoomed
        // photo with two neighbors gives five tasks, three of them high priority.
        load(photo, PhotoSize.Thumbnail, true);
        load(photo, screenSize, true);
        if (needZoom) {
            load(photo, PhotoSize.Original, true);
        }
        if (nearbyPhotos != null) {
            for (DataItem.PhotoCommonDataItem nearby : nearbyPhotos) {
                if (nearby != null) {
                    load(nearby, PhotoSize.Thumbnail, false);
                }
            }
        }
        // The timeout is only posted when a photo is given; a null photo ends the round with no
        // downloads and no timeout.
        handler.postDelayed(timeoutRunnable, DOWNLOAD_TIMEOUT);
    }

    private void load(final DataItem.PhotoCommonDataItem photo, final PhotoSize size,
            final boolean isCurrent) {
        // The size is read again here so a success can be recognized as the screen-size picture;
        // if that size equals Thumbnail, the thumbnail already clears the timeout.
        final PhotoSize screenSize = FlickrApplication.getInstance().getPhotoSize();
        MediaPhotoTask task = MediaPhotoTask.create(context, new MediaTaskListener() {
            @Override
            public void onPhotoLoaded(final Bitmap bitmap) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Results for the nearby photos skip this check and are always passed on.
                        if (isCurrent && current != photo) {
                            // another photo is shown meanwhile
                            return;
                        }
                        if (bitmap != null) {
                            // Thumbnail and original results of the shown photo leave the timeout
                            // running; only the screen-size picture clears it.
                            if (isCurrent && size == screenSize) {
                                handler.removeCallbacks(timeoutRunnable);
                            }
                            // A success is reported as progress 100 followed by the success call.
                            listener.onPhotoDownloadProgress(photo, 100);
                            listener.onPhotoDownloadSucceeded(photo, size);
                        } else {
                            // Any failed download of the shown photo stops the timeout, so both a
                            // failure and a timeout are not reported for the same round.
                            if (isCurrent) {
                                handler.removeCallbacks(timeoutRunnable);
                            }
                            // The last argument is true only for the neighbors' thumbnails.
                            listener.onPhotoDownloadFailed(photo, size, !isCurrent);
                        }
                    }
                });
            }
        }, photo);
        task.setPhotoSize(size);
        task.setHighPriority(isCurrent);
        tasks.add(task);
        if (isCurrent) {
            // Started is reported only for the shown photo, and before the task is submitted.
            listener.onPhotoDownloadStarted(photo, size);
        }
        TaskDispatcher.getInstance().submit(task);
    }

    private void cancel() {
        handler.removeCallbacks(timeoutRunnable);
        for (MediaPhotoTask task : tasks) {
            task.cancel();
        }
        tasks.clear();
    }

    /** Stops every download; nothing more is told. */
    void release() {
        cancel();
        // With current null, the shown photo check drops any result of the old round that still
        // arrives.
        current = null;
    }
}
