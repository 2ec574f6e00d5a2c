/*
 * Listens to the groups task. On finish it wraps each returned group in a GroupItem, and on cancel
 * it uses an empty list. In both cases the list is posted to the activity's handler, and the group
 * loader receives it there.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.GroupsTask;
import com.yahoo.mobile.client.android.flickr.task.api.GroupsTaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups task has ended: its groups (none when it failed) go to the group loader, on the main
 * thread.
 */
final class GroupsTaskCallback implements GroupsTaskListener {
    private final SelectGroupsActivity activity;

    GroupsTaskCallback(SelectGroupsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllFinish(BaseTask task) {
        final List<GroupItem> groups = new ArrayList<GroupItem>();
        // A failed or missing result yields an empty list, never null, so the loader always gets a
        // list.
        if (task.getResult() != null && task.getResult().isSuccessful()) {
            for (DataItem.GroupCommonDataItem group : ((GroupsTask) task).getGroups()) {
                groups.add(new GroupItem(group));
            }
        }
        deliver(groups);
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        deliver(new ArrayList<GroupItem>());
    }

    private void deliver(final List<GroupItem> groups) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // The loader may be gone by the time the post runs, and the list is then dropped.
                if (activity.groupLoader != null) {
                    activity.groupLoader.deliver(groups);
                }
            }
        });
    }
}
