package com.yahoo.mobile.client.android.flickr.ui.folder;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.CanShareTask2;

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
                if (task instanceof CanShareTask2 && task.getResult() != null && task.getResult().isSuccessful()) {
                    activity.canShareInfo = ((CanShareTask2) task).getCanShareInfo();
                }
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
