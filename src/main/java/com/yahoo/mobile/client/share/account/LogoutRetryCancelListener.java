/*
 * Cancel listener that the controller installs last on the two-button sign-out error dialog. It
 * reports onCancel to the controller's callback if one is set and, for mode 0, logs the
 * remove-account event with success false.
 */
package com.yahoo.mobile.client.share.account;

import android.content.DialogInterface;

import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.util.EventLogger;

/**
 * Listener for canceling the retry task
 */
final class LogoutRetryCancelListener implements DialogInterface.OnCancelListener {

    private AccountSignOutController controller;

    LogoutRetryCancelListener(AccountSignOutController controller) {
        this.controller = controller;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if(controller.callback != null) {
            controller.callback.onCancel();
        }
        if(controller.mode == 0){
            AnalyticsParams params = new AnalyticsParams();
            params.put("success", false);
            EventLogger.logEvent(
                    "asdk_manage_accounts_remove_account", true, params);
        }
    }

}
