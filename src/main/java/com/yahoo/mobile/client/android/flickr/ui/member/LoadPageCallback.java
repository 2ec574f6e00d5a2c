package com.yahoo.mobile.client.android.flickr.ui.member;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/** A further page of the feed arrived: it is shown after the earlier ones. */
class LoadPageCallback implements APITaskListener {
    private final YouRecentActivityView view;

    LoadPageCallback(YouRecentActivityView view) {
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
                    view.nextPage++;
                    view.adapter.notifyDataSetChanged();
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
