/*
 * Listens for the fave task of a PhotoDetailBottomBar. Both finishing and cancelling are moved
 * onto the bar's UI thread with View.post. There the bar's addFavoriteTask reference is cleared
 * before anything else.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/** Faving ended: the bar shows the new state, or says it failed. */
class AddFavoriteCallback implements APITaskListener {
    private final PhotoDetailBottomBar bar;

    /** Whether the photo was faved already when the fave was asked for (then the count stays). */
    private final boolean wasFaved;

    AddFavoriteCallback(PhotoDetailBottomBar bar) {
        this.bar = bar;
        // This is read at construction, before the task runs. A favoriteState of 1 means faved,
        // which is the value the success path sets.
        this.wasFaved = bar.presenter.commonData.favoriteState == 1;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        bar.post(new Runnable() {
            @Override
            public void run() {
                bar.addFavoriteTask = null;
                if (task.getResult() != null && task.getResult().isSuccessful()) {
                    bar.presenter.commonData.favoriteState = 1;
                    // For example, a count of 4 on an unfaved photo becomes 5. If the photo was
                    // already faved it stays 4, and a count of -1 is never changed.
                    if (!wasFaved && bar.presenter.detailData != null && bar.presenter.detailData.favoriteCount != -1) {
                        bar.presenter.detailData.favoriteCount++;
                    }
                    bar.updateViews();
                } else {
                    bar.showToast(R.string.common_network_error);
                }
            }
        });
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    /**
     * A cancel only clears the task reference; the fave state and count stay as they are.
     */
    @Override
    public void onCancel() {
        bar.post(new Runnable() {
            @Override
            public void run() {
                bar.addFavoriteTask = null;
            }
        });
    }
}
