/*
 * Applies the album info task's result to FolderDetailActivity. The new folder data replaces the
 * activity's copy, and the name, description, view count, comment count and creation time views
 * are filled from it. Failed results and other task types are dropped before anything is posted,
 * so the views keep what they already show. The remaining work is posted to the UI thread because
 * it touches views.
 */
package com.yahoo.mobile.client.android.flickr.ui.folder;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.FolderInfoTask;
import com.yahoo.mobile.client.android.flickr.util.TimeFormatter;

/** The album's details arrived: the information drawer and comment count show them. */
class FolderInfoCallback implements APITaskListener {
    private final FolderDetailActivity activity;

    FolderInfoCallback(FolderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        if (!(task instanceof FolderInfoTask) || task.getResult() == null || !task.getResult().isSuccessful()) {
            return;
        }
        final FolderInfoTask infoTask = (FolderInfoTask) task;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DataItem.FolderDataItem info = infoTask.getFolderInfo();
                // A null info keeps the earlier folderInfo and refills the views from it, so
                // activity.folderInfo must already be non-null in that case.
                if (info != null) {
                    activity.folderInfo = info;
                }
                activity.nameView.setText(activity.folderInfo.title);
                activity.descriptionView.setText(activity.folderInfo.description);
                activity.viewCountView.setText(String.valueOf(activity.folderInfo.viewCount));
                activity.commentsCountView.setText(String.valueOf(activity.folderInfo.commentCount));
                // A creation date of 0 or less leaves the time view unchanged. Otherwise, seconds
                // are scaled to milliseconds; for example, 1500 becomes 1500000.
                if (infoTask.getDateCreated() > 0) {
                    activity.createTimeView.setText(TimeFormatter.format(activity, infoTask.getDateCreated() * 1000L));
                }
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
