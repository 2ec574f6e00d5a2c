/*
 * Works like the album's can-share callback but for groups. On the UI thread, a successful
 * CanShareTask result replaces the activity's share info, and the button is then set from whatever
 * info is held.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.CanShareTask;

/** Whether the group may be shared: the share button follows it. */
class CanShareListener implements APITaskListener {
    private final GroupDetailActivity activity;

    CanShareListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (task instanceof CanShareTask && task.getResult() != null && task.getResult().isSuccessful()) {
                    activity.canShareInfo = ((CanShareTask) task).getCanShareInfo();
                }
                // Here unknown info enables the button, unlike the album version; only info that
                // forbids sharing disables it.
                activity.shareButton.setEnabled(activity.canShareInfo == null || activity.canShareInfo.canShare);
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
