/*
 * Cancel-button handler for the session-expired dialog: it closes the dialog and, when asked,
 * finishes the activity that showed it.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements
        View.OnClickListener {

    private Dialog dialog;

    private boolean finishOnDismiss;

    private Activity activity;

    DismissClickListener(AccountActions owner, Dialog dialog,
                         boolean finishOnDismiss, Activity activity) {
        this.dialog = dialog;
        this.finishOnDismiss = finishOnDismiss;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        if (finishOnDismiss) {
            this.activity.finish();
        }
    }
}
