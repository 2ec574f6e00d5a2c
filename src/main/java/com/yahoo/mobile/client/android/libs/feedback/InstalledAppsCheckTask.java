/*
 * Reads the first account of one fixed account type off the main thread and passes its name, taken
 * as the email, to an EmailCallback on the main thread.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.AsyncTask;

/**
 * Looks up the email of the Yahoo account on the device and hands it to the feedback screen.
 */
final class InstalledAppsCheckTask extends AsyncTask<Void, Void, String> {

    private static final String ACCOUNT_TYPE = "com.yahoo.mobile.client.share.account";

    private final Activity activity;
    private final EmailCallback callback;

    InstalledAppsCheckTask(Activity activity, EmailCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        if (activity == null) {
            // Without an activity there is no context for AccountManager, so the callback gets
            // null.
            return null;
        }
        try {
            Account[] accounts = AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE);
            return accounts.length > 0 ? accounts[0].name : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String email) {
        // Called even with null, so the callback must handle the case where no account was found.
        callback.setUserEmail(email);
    }
}
