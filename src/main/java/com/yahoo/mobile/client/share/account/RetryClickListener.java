/*
 * OK-button handler for the session-expired dialog: it closes the dialog, optionally finishes the
 * activity, and reopens web sign-in for the account.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class RetryClickListener implements
        View.OnClickListener {

    private Dialog dialog;

    private boolean finishOnDismiss;

    private Activity activity;

    private String accountID;

    private AccountActions parent;

    RetryClickListener(AccountActions parent, Dialog dialog,
                       boolean finishOnDismiss, Activity activity, String accountID) {
        this.parent = parent;
        this.dialog = dialog;
        this.finishOnDismiss = finishOnDismiss;
        this.activity = activity;
        this.accountID = accountID;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        if (finishOnDismiss) {
            this.activity.finish();
        }
        // finish only schedules the end of the activity, so it can still start the sign-in screen;
        // an empty id opens it without a preset account.
        AccountActions.openAccountInfo(activity, accountID);
    }
}
