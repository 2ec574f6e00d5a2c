/*
 * Click listener that only dismisses the dialog passed to its constructor. Unlike
 * DismissDialogAndFinishClickListener, it leaves the activity open.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {

    private Dialog dialog;

    DismissDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
