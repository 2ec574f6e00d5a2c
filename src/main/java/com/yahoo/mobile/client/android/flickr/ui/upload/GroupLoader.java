/*
 * Starts the groups request and passes its results on. load shows the progress view and queues a
 * groups task, and deliver later hands the list to the listener.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.GroupsTask;

import java.util.List;

/**
 * Loads the user's groups for the group picker: the groups task reports to the activity's groups
 * callback, which hands the groups back here for the load listener.
 */
final class GroupLoader {
    private final SelectGroupsActivity activity;
    /**
     * May be unset; deliver then drops the groups.
     */
    private GroupsLoadListener listener;

    GroupLoader(SelectGroupsActivity activity) {
        this.activity = activity;
    }

    void setListener(GroupsLoadListener listener) {
        this.listener = listener;
    }

    void load() {
        activity.progressView.setVisibility(android.view.View.VISIBLE);
        // The task reports to the activity's groups callback rather than to this loader, and that
        // callback calls deliver on the main thread.
        activity.groupsTask = GroupsTask.create(activity.groupsCallback);
        TaskDispatcher.getInstance().addTask(activity.groupsTask);
    }

    void deliver(List<GroupItem> groups) {
        if (listener != null) {
            listener.onGroupsLoaded(groups);
        }
    }
}
