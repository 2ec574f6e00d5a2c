/*
 * Click listener that dismisses the dialog passed to its constructor and does nothing else,
 * whatever view was clicked.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.view.View;

final class DismissDialogOnClickListener implements View.OnClickListener {
    private Dialog dialog;

    DismissDialogOnClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
