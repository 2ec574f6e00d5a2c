/*
 * Fetches the user's connected sharing accounts once per app run, recording on the application
 * object that a fetch succeeded. Each update call checks that flag first and submits a fetch task
 * only when it is still clear.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.Activity;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.FetchShareAccountsTask;

/**
 * Keeps the user's sharing state ready for the share buttons of the detail screens: the sharing
 * accounts (Facebook, Twitter, Tumblr...) connected to Flickr are fetched once, so that the share
 * screen opened from the button finds them.
 */
public final class ShareStateHelper {

    private ShareStateHelper() {
    }

    /** Fetches the connected sharing accounts unless they were fetched already. */
    public static void update(Activity activity) {
        final FlickrApplication app = FlickrApplication.getInstance();
        // Signed-out users have nothing to fetch; a set flag means an earlier fetch already
        // succeeded.
        if (!app.isSignedIn() || app.isInvokedShareServicesAPI()) {
            return;
        }
        // The flag is set only when the task finishes, so two update calls made before that both
        // submit a fetch.
        FetchShareAccountsTask task = FetchShareAccountsTask.create(new APITaskListener() {
            @Override
            public void onAllFinish(BaseTask task) {
                // Only a non-null, successful result sets the flag; a failed or cancelled fetch
                // leaves it clear, so the next update tries again.
                if (task.getResult() != null && task.getResult().isSuccessful()) {
                    app.setInvokedShareServicesAPI(true);
                }
            }

            @Override
            public void onElementFinish(BaseTask task) {
            }

            @Override
            public void onCancel() {
            }
        });
        // The shared dispatcher runs the task, and the listener fires when it ends.
        TaskDispatcher.getInstance().submit(task);
    }
}
