/*
 * Confirmation callback for deleting a group discussion. On confirm it closes the options overlay,
 * queues a GroupTopicData record for the activity's group and topic, stamped with the current
 * time, on the data manager's sync queue, and then finishes the screen.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.GroupTopicData;
import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

import java.util.Date;

final class GroupCommentsDeleteListener implements DialogCallback {
    private GroupCommentsOptionsListener parent;

    GroupCommentsDeleteListener(GroupCommentsOptionsListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm(String text) {
        this.parent.activity.optionsFragment.popOverlay();
        this.parent.activity.dataManager.syncQueue.enqueue(GroupTopicData.create(this.parent.activity.groupId, this.parent.activity.topicId, new Date()));
        this.parent.activity.finish();
    }
}
