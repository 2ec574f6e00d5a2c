/*
 * Starts the album fetch through the task dispatcher and shows the progress view while it runs. On
 * completion it turns each returned folder into a SetItem. Results are posted through the
 * activity's handler, so the listener runs on that handler's thread. A failure or a cancel
 * delivers an empty list rather than nothing, so the listener still runs.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.SetsTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's albums for the album picker and hands them to the load listener on the main
 * thread (none when the load failed).
 */
final class SetLoader implements APITaskListener {
    private final SelectSetsActivity activity;
    /**
     * The listener may be unset; the result is then dropped.
     */
    private SetsLoadListener listener;

    SetLoader(SelectSetsActivity activity) {
        this.activity = activity;
    }

    void setListener(SetsLoadListener listener) {
        this.listener = listener;
    }

    void load() {
        activity.progressView.setVisibility(View.VISIBLE);
        activity.setsTask = SetsTask.create(this);
        TaskDispatcher.getInstance().addTask(activity.setsTask);
    }

    @Override
    public void onAllFinish(BaseTask task) {
        final List<SetItem> items = new ArrayList<SetItem>();
        // A null result or an unsuccessful one leaves the list empty.
        if (task.getResult() != null && task.getResult().isSuccessful()) {
            for (DataItem.FolderDataItem set : ((SetsTask) task).getSets()) {
                items.add(new SetItem(set));
            }
        }
        deliver(items);
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        deliver(new ArrayList<SetItem>());
    }

    private void deliver(final List<SetItem> items) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the posted runnable runs, not when it was posted.
                if (listener != null) {
                    listener.onSetsLoaded(items);
                }
            }
        });
    }
}
