/*
 * Click handler for a button on the account info screen's dialog; a click dismisses the same
 * dialog the constructor was given.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Only dismisses the dialog; the activity argument is not kept.
 */
final class AccountInfoDialogCloseListener implements View.OnClickListener {

    private Dialog dialog;

    AccountInfoDialogCloseListener(AccountInfoActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
