/*
 * Serves both the Facebook login helper and the connect task that follows it. A successful login
 * queues a connect-service task with the token, and this same object listens for that task. When
 * the task finishes successfully, the icon is selected, the app's signing-out state is cleared and
 * the share services are loaded again. Login failure, cancel and per-element events are ignored.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.ConnectServiceTask;
import com.yahoo.mobile.client.android.flickr.ui.share.FacebookLoginHelper;

/**
 * Facebook sign-in from the details screen: its token connects Facebook to the account, then the
 * Facebook icon is selected and the linked accounts are loaded again.
 */
final class FacebookLoginCallback implements FacebookLoginHelper.LoginCallback, APITaskListener {
    private final EditInfoActivity activity;

    FacebookLoginCallback(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(String accessToken) {
        ConnectServiceTask task = ConnectServiceTask.create(this, "facebook", accessToken);
        TaskDispatcher.getInstance().addTask(task);
    }

    @Override
    public void onLoginFailure() {
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        // The view changes are posted to the main thread, since task callbacks are not assumed to
        // arrive on it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed or missing result leaves the icon as it was and changes nothing else.
                if (task.getResult() != null && task.getResult().isSuccessful()) {
                    activity.facebookIcon.setSelected(true);
                    FlickrApplication.getInstance().setSigningOut(false);
                    activity.loadShareServices();
                }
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
