/*
 * View click listener that dismisses the dialog it was built with, so a button inside a custom
 * dialog layout can close that dialog.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the given dialog.
 */
final class DismissDialogClickListener implements View.OnClickListener {

    private final Dialog dialog;

    DismissDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
