/*
 * Handles a click on a dialog's negative button: the dialog is dismissed first, and only then is
 * the cancellation reported, when a callback was supplied.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click listener attached to the negative button of the dialog.
 */
final class DialogNegativeListener implements View.OnClickListener {
    private AlertDialog dialog;
    private DialogCallback callback;

    DialogNegativeListener(AlertDialog dialog, DialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        // A null callback still lets the dialog close.
        if (callback != null) {
            callback.onCancel();
        }
    }
}
