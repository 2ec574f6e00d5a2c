/*
 * OK button of the one-button sign-out error dialog. It closes the dialog, then reports onCancel
 * to the controller's callback if one is set, and for mode 0 logs the remove-account event with
 * success false. The user stays signed in.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Dialog;
import android.view.View;

import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.util.EventLogger;

/**
 * Listener for the logout dialog error
 */
final class LogoutErrorClickListener implements View.OnClickListener {

    private Dialog dialog;
    private AccountSignOutController controller;

    LogoutErrorClickListener(AccountSignOutController controller, Dialog errorDialog) {
        this.controller = controller;
        this.dialog = errorDialog;
    }

    @Override
    public final void onClick(final View view) {
        // dismiss does not fire the dialog's cancel listener, so the cancel is reported once.
        dialog.dismiss();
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
