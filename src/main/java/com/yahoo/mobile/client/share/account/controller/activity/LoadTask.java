/*
 * One-shot task that shows progress and refreshes the first account's credentials off the UI
 * thread. It then hides progress and either reloads the page or shows the activity's error text,
 * and does nothing further if the activity is finishing.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.AccountInfo;

/**
 * Refreshes the credentials of an account in the background, then reloads the page, or reports
 * that it could not be done.
 */
final class LoadTask extends AsyncTask<AccountInfo, Void, Boolean> {
    private final BaseWebViewActivity activity;

    LoadTask(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {
        activity.showProgress();
    }

    @Override
    protected final Boolean doInBackground(AccountInfo... accounts) {
        // A missing or null account counts as a failed refresh instead of throwing.
        return accounts.length > 0 && accounts[0] != null && accounts[0].refreshCredentials();
    }

    @Override
    protected final void onPostExecute(Boolean refreshed) {
        activity.hideProgress();
        if (activity.isFinishing()) {
            return;
        }
        if (refreshed) {
            activity.reload();
        } else {
            activity.showErrorMessage(activity.getErrorText());
        }
    }
}
