package com.yahoo.mobile.client.android.flickr.ui.member;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/** The first page of the feed arrived: it is shown and kept for the next start. */
class RefreshCallback implements APITaskListener {
    private final YouRecentActivityView view;

    RefreshCallback(YouRecentActivityView view) {
        this.view = view;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loading = false;
                view.pullController.endRefresh();
                if (task.getResult() != null && task.getResult().isSuccessful()) {
                    view.nextPage = 2;
                    view.adapter.notifyDataSetChanged();
                    view.saveActivities();
                }
            }
        });
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loading = false;
                view.pullController.endRefresh();
            }
        });
    }
}
