/*
 * Handles the retry button after an unlink failure: it closes the dialog, shows loading and
 * unlinks the stored linked account again.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.view.View;

import com.yahoo.mobile.client.share.account.model.LinkedAccount;

final class RetryAccountListener implements View.OnClickListener {

    private Dialog dialog;
    private LinkedAccount account;
    private AccountInfoActivity activity;

    RetryAccountListener(AccountInfoActivity activity, Dialog dialog, LinkedAccount account) {
        this.activity = activity;
        this.dialog = dialog;
        this.account = account;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // Loading is shown before the unlink call, so the indicator is up while the request runs.
        activity.showLoading();
        activity.unlinkAccount(account);
    }
}
