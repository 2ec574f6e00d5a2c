/*
 * Click handler for the session-expired dialog's button: it dismisses the dialog, then starts
 * sign-in for the stored account id.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Dialog;
import android.view.View;

/**
 * "OK" of the session-expired dialog: the account signs in again, its name filled in.
 */
final class SessionExpiredClickListener implements View.OnClickListener {

    private final ManageAccountsActivity activity;
    private final Dialog dialog;
    private final String accountYId;

    SessionExpiredClickListener(ManageAccountsActivity activity, Dialog dialog, String accountYId) {
        this.activity = activity;
        this.dialog = dialog;
        this.accountYId = accountYId;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is passed in because a View click listener receives no dialog argument.
        dialog.dismiss();
        activity.startAccountSignIn(accountYId);
    }
}
