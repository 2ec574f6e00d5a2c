/*
 * Starts one cached MediaPhotoTask per photo and submits each to the task dispatcher in list
 * order. Every started task is remembered until cancel stops them all and empties the list.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.MediaPhotoTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the pictures of the photos the user is likely to slide to next, so that they are in the
 * memory cache when their turn comes.
 */
public class PhotoPreloader {
    private final Context context;
    private final List<MediaPhotoTask> tasks = new ArrayList<MediaPhotoTask>();

    public PhotoPreloader(Context context) {
        this.context = context;
    }

    /** Starts loading the photos, in order. */
    public void preload(List<DataItem.PhotoCommonDataItem> photos) {
        // Null items are skipped; a null list itself throws.
        for (DataItem.PhotoCommonDataItem photo : photos) {
            if (photo == null) {
                continue;
            }
            // No listener is given, so the result only ends up in the cache.
            MediaPhotoTask task = MediaPhotoTask.create(context, null, photo);
            task.setUseCache(true);
            // Tasks from successive preload calls pile up in the list until cancel is called.
            tasks.add(task);
            TaskDispatcher.getInstance().submit(task);
        }
    }

    /** Stops the loads that have not finished. */
    public void cancel() {
        // Every remembered task is cancelled, including ones that have already finished.
        for (MediaPhotoTask task : tasks) {
            task.cancel();
        }
        tasks.clear();
    }
}
