/*
 * Ties the OK button's enabled state to whether the field holds any text, checked after every
 * edit.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/** OK is enabled only while a password is typed. */
class PasswordLengthWatcher implements TextWatcher {
    private final Button okButton;

    PasswordLengthWatcher(Button okButton) {
        this.okButton = okButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only edits trigger this, so the button's state before the first keystroke must be set by
        // whoever builds the dialog.
        okButton.setEnabled(s.length() > 0);
    }
}
