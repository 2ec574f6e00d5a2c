/*
 * Listens to the task that fetches the linked share accounts, and on completion switches to the UI
 * thread. If the task succeeded, it rereads the accounts JSON through AccountUtils and parses it
 * into the activity's list. The share icons are refreshed in every case, even after a failure,
 * using whatever list the activity already holds. Element completion and cancellation are ignored.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.SharingTask.ShareServiceAccount;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;

/**
 * The linked share accounts were fetched (the task stores their list): the share icons are
 * enabled for them.
 */
final class ShareAccountsCallback implements APITaskListener {
    private final EditInfoActivity activity;

    ShareAccountsCallback(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (task.getResult() != null && task.getResult().isSuccessful()) {
                    activity.shareAccounts = ShareServiceAccount.parseList(AccountUtils.getServiceAccountsJson(activity));
                }
                activity.updateShareIcons();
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
