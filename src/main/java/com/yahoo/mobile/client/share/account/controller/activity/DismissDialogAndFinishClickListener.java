/*
 * Click listener that closes the given dialog and then finishes the given activity, ignoring which
 * view was clicked.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class DismissDialogAndFinishClickListener implements View.OnClickListener {

    private Dialog dialog;
    private Activity activity;

    DismissDialogAndFinishClickListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it is closed before its host activity finishes.
        dialog.dismiss();
        activity.finish();
    }
}
