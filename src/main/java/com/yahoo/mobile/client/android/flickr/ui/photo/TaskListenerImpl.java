/*
 * Handles the end of a bitmap load for FlickrPhotoDetailActivity3. Ending and cancelling both call
 * setCanSwitchNow(true) first. The bitmap is then shown only if the task is a BitmapLoadTask for
 * the photo the activity currently shows, after which the screen is redrawn.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskListener;

/** The picture of the shown photo was taken from memory: the slider shows it. */
class TaskListenerImpl implements BaseTaskListener {
    private final FlickrPhotoDetailActivity3 activity;

    TaskListenerImpl(FlickrPhotoDetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onAllFinish(BaseTask task) {
        activity.setCanSwitchNow(true);
        if (!(task instanceof BitmapLoadTask) || activity.slideView == null) {
            return;
        }
        BitmapLoadTask loadTask = (BitmapLoadTask) task;
        // Ids are compared, so a load for a photo that is no longer current does not overwrite the
        // shown picture.
        if (activity.getCurrentPhoto() == null || loadTask.getPhoto() == null
                || !loadTask.getPhoto().getId().equals(activity.getCurrentPhoto().getId())) {
            return;
        }
        if (loadTask.getBitmap() != null) {
            activity.slideView.setCurrentPhoto(loadTask.getBitmap());
        }
        // Runs even with a null bitmap, as long as the photo matches.
        activity.refreshScreen();
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        activity.setCanSwitchNow(true);
    }
}
