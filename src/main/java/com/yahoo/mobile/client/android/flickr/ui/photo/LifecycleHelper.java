/*
 * Owns at most one picture load and one preloader for the detail screen's current photo. load
 * cancels both, shows an error for photos outside the safe setting, and submits a MediaPhotoTask.
 * Its result is applied on the UI thread only if that photo is still current, and a loaded picture
 * then starts the preload of the photos after it. stop and destroy cancel; restart loads only when
 * no large image is held.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.MediaPhotoTask;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.MediaTaskListener;
import com.yahoo.mobile.client.android.flickr.util.EventTracker;

import java.util.List;

/**
 * Loads the large picture of the photo the detail screen shows, and the pictures of the photos
 * after it, following the screen's life: stopping drops the loads, restarting loads again what
 * is missing.
 */
class LifecycleHelper {
    private final FlickrPhotoDetailActivity2 activity;
    private final PhotoPreloader preloader;
    /**
     * The running picture load, or null; a new load always cancels the previous one first.
     */
    private MediaPhotoTask task;

    LifecycleHelper(FlickrPhotoDetailActivity2 activity) {
        this.activity = activity;
        this.preloader = new PhotoPreloader(activity);
    }

    /** Loads the picture of the screen's current photo. */
    void load() {
        cancel();
        final DataItem.PhotoCommonDataItem photo = activity.photoContext == null ? null
                : activity.photoContext.getCurrentItem();
        if (photo == null) {
            return;
        }
        if (EventTracker.isOutOfSafeBox(photo.safetyLevel)) {
            activity.showLoadError(true);
            return;
        }
        task = MediaPhotoTask.create(activity, new MediaTaskListener() {
            @Override
            public void onPhotoLoaded(final Bitmap bitmap) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataItem.PhotoCommonDataItem current = activity.photoContext == null ? null
                                : activity.photoContext.getCurrentItem();
                        // A swipe made during the load changed the current photo, so the stale
                        // result is dropped. task is left alone, since it now holds the newer
                        // load.
                        if (current == null || !current.getId().equals(photo.getId())) {
                            return;
                        }
                        task = null;
                        if (bitmap == null) {
                            activity.showLoadError(false);
                        } else {
                            activity.largeImage = bitmap;
                            activity.showLargeImage(bitmap);
                            preloadNext(photo);
                        }
                    }
                });
            }
        }, photo);
        TaskDispatcher.getInstance().submit(task);
    }

    /** The photos listed after the shown one are loaded into memory. */
    private void preloadNext(DataItem.PhotoCommonDataItem photo) {
        List<DataItem.PhotoCommonDataItem> photos = activity.photoList;
        // Example: with 5 photos and the shown one at index 2, photos 3 and 4 are preloaded; the
        // last photo, or one not in the list, preloads nothing.
        int index = photos.indexOf(photo);
        if (index >= 0 && index + 1 < photos.size()) {
            preloader.preload(photos.subList(index + 1, photos.size()));
        }
    }

    private void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        preloader.cancel();
    }

    void stop() {
        cancel();
    }

    /** Back on screen: a picture that was not loaded yet is loaded now. */
    void restart() {
        // A picture that did load is kept, so coming back does not fetch it again.
        if (activity.largeImage == null) {
            load();
        }
    }

    void destroy() {
        cancel();
    }
}
