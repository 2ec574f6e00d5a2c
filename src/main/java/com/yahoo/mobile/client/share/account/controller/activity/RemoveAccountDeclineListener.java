/*
 * Handles the decline button of the remove-account dialog: it dismisses the dialog and logs the
 * remove-account event with success false.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.view.View;

import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.util.EventLogger;

final class RemoveAccountDeclineListener implements View.OnClickListener {

    private Dialog dialog;

    RemoveAccountDeclineListener(AccountInfoActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();

        AnalyticsParams params = new AnalyticsParams();
        // The event is logged with success false, which marks the removal as declined.
        params.put("success", false);
        EventLogger.logEvent("asdk_account_info_remove_account", true, params);
    }
}
