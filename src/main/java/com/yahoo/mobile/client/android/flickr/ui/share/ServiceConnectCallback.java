/*
 * Handles the end of the task that fetches the service's sign-in URL. On the UI thread it stores
 * the URL on the activity and sets up the web view. If no URL is available, it marks the load as
 * failed and finishes with RESULT_FIRST_USER.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.ServiceConnectTask;

/** The service's sign-in page address arrived: the web view opens it. */
class ServiceConnectCallback implements APITaskListener {
    private final ServiceConnectActivity activity;

    ServiceConnectCallback(ServiceConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The URL is taken only from a successful ServiceConnectTask. Otherwise
                // activity.url keeps its earlier value, and only a null value there counts as
                // failure.
                if (task instanceof ServiceConnectTask && task.getResult() != null
                        && task.getResult().isSuccessful()) {
                    activity.url = ((ServiceConnectTask) task).getUrl();
                }
                if (activity.url == null) {
                    activity.loadFailed = true;
                    activity.setLoadingVisible(false);
                    activity.finishWithResult(android.app.Activity.RESULT_FIRST_USER);
                } else {
                    activity.setupWebView();
                }
            }
        });
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    /**
     * A cancelled fetch also finishes with RESULT_FIRST_USER, the same code as a failed one.
     */
    @Override
    public void onCancel() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finishWithResult(android.app.Activity.RESULT_FIRST_USER);
            }
        });
    }
}
