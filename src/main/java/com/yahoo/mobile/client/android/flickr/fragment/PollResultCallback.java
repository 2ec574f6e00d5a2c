/*
 * Completes one camera roll poll. It clears the scheduled flag, reloads photos only when the
 * result's version is newer than the one captured before polling, and then schedules the next poll
 * in 5000 ms.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.CameraRollListener;
import com.yahoo.mobile.client.android.flickr.data.ContentSource;

final class PollResultCallback implements CameraRollListener {
    private CameraRollPollTask task;
    private ContentSource photo;

    PollResultCallback(CameraRollPollTask task, ContentSource photo) {
        this.task = task;
        this.photo = photo;
    }

    @Override
    public final void onCameraRollLoaded(ContentSource result) {
        CameraRollFragment.resetLoadScheduled(task.fragment, false);

        // A newer version than the one seen before the poll
        if (result != null && result.getVersion() > photo.getVersion()) {
            // Equal versions, such as 7 and 7, reload nothing. A null result also skips the reload
            // but still reschedules below.
            CameraRollFragment.reloadPhotos(task.fragment, true);
        }

        CameraRollFragment.schedulePoll(task.fragment, 5000L);
    }
}
