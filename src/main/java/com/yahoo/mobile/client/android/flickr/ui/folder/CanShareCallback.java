/*
 * Takes the album can-share task's result, which may arrive off the main thread, and on the UI
 * thread stores the share info in the activity and sets the share button from it. A failed or
 * unrelated task leaves any earlier info in place.
 */
package com.yahoo.mobile.client.android.flickr.ui.folder;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.AlbumCanShareTask;

/** Whether the album may be shared: the share button follows it. */
class CanShareCallback implements APITaskListener {
    private final FolderDetailActivity activity;

    CanShareCallback(FolderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (task instanceof AlbumCanShareTask && task.getResult() != null && task.getResult().isSuccessful()) {
                    activity.canShareInfo = ((AlbumCanShareTask) task).getCanShareInfo();
                }
                // The button is enabled only when share info is known and allows sharing. With no
                // info yet, for example after a first failure, it stays disabled.
                activity.shareButton.setEnabled(activity.canShareInfo != null && activity.canShareInfo.canShare);
            }
        });
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
    }
}
