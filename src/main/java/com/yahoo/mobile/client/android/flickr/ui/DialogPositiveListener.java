/*
 * Handles a click on a dialog's positive button: the dialog is dismissed, and the user's answer is
 * then handed to the callback's onConfirm.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;

/**
 * Click listener attached to the positive button of the dialog.
 */
final class DialogPositiveListener implements View.OnClickListener {
    private AlertDialog dialog;
    private DialogCallback callback;
    /**
     * A non-blank hint means a text field is shown, so its text is worth reading.
     */
    private String hint;
    private EditText input;

    DialogPositiveListener(AlertDialog dialog, DialogCallback callback, String hint, EditText input) {
        this.dialog = dialog;
        this.callback = callback;
        this.hint = hint;
        this.input = input;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (callback != null) {
            String userResponse = "";
            // With a blank hint the callback gets an empty string, not the field's content.
            if (!TextUtil.isBlank(hint)) {
                userResponse = input.getText().toString();
            }

            callback.onConfirm(userResponse);
        }
    }
}
