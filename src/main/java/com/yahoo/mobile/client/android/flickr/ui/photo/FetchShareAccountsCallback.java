/*
 * Ends the fetch of linked share accounts. The result arrives on the task's thread, so the bar's
 * share button is refreshed through post on the view's own thread.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/** The linked share accounts were fetched (so marked): the share button follows them. */
class FetchShareAccountsCallback implements APITaskListener {
    private final PhotoDetailBottomBar bar;

    FetchShareAccountsCallback(PhotoDetailBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAllFinish(BaseTask task) {
        if (task.getResult() != null && task.getResult().isSuccessful()) {
            FlickrApplication.getInstance().setSigningOut(true);
        }
        // Posted whether or not the fetch succeeded, so the button is refreshed in both cases.
        bar.post(new Runnable() {
            @Override
            public void run() {
                bar.updateShareButton();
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
