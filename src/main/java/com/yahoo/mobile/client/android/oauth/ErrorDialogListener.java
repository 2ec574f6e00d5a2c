/*
 * Dismisses the login error dialog and finishes the activity, so the caller gets no result back,
 * whichever button was pressed.
 */
package com.yahoo.mobile.client.android.oauth;

import android.content.DialogInterface;

/**
 * Closes the login screen when its error dialog is confirmed; no result is returned.
 */
final class ErrorDialogListener implements DialogInterface.OnClickListener {

    private final YOAuthActivity activity;

    ErrorDialogListener(YOAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
