/*
 * Removal button of the two-button sign-out error dialog. It closes the dialog and reruns signOut
 * for the same user with its cookie-removal flag forced to true; the callback hears from the new
 * attempt, not from here.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Dialog;
import android.view.View;

/**
 * Listener for retrying logout task
 */
final class LogoutRetryClickListener implements View.OnClickListener {

    private AccountSignOutController controller;
    private Dialog dialog;

    LogoutRetryClickListener(AccountSignOutController controller, Dialog errorDialog) {
        this.controller = controller;
        this.dialog = errorDialog;
    }

    @Override
    public final void onClick(final View view) {
        dialog.dismiss();
        controller.signOut(controller.userName, true);
    }
}
