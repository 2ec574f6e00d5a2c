/*
 * Cancel button of the two-button sign-out error dialog. It closes the dialog and reports onCancel
 * to the controller's callback if one is set. For mode 0 it also logs the remove-account event
 * with success false, and no sign-out happens.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Dialog;
import android.view.View;

import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.util.EventLogger;

/**
 * Listener for dismissing the logout task
 */
final class LogoutDismissClickListener implements View.OnClickListener {

    private AccountSignOutController controller;
    private Dialog dialog;

    LogoutDismissClickListener(AccountSignOutController controller, Dialog errorDialog) {
        this.controller = controller;
        this.dialog = errorDialog;
    }

    @Override
    public final void onClick(final View view) {
        // Dismissing is not cancelling, so the dialog's cancel listener does not also fire and
        // onCancel is reported only once.
        dialog.dismiss();
        // if user aborts the logout operation, this will let the app know not to proceed
        if (controller.callback != null) {
            controller.callback.onCancel();
        }
        if (controller.mode == 0) {
            // Analytics for canceling logout operation
            AnalyticsParams params = new AnalyticsParams();
            params.put("success", false);
            EventLogger.logEvent(
                    "asdk_manage_accounts_remove_account", true, params);
        }
    }

}
