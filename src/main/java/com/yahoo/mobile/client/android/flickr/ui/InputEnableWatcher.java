package com.yahoo.mobile.client.android.flickr.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;

/**
 * Text watcher that enables the confirmation button when text is entered in the text field.
 */
final class InputEnableWatcher implements TextWatcher {
    private TextView button;

    InputEnableWatcher(TextView button) {
        this.button = button;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Whitespace-only text counts as blank and keeps the button disabled.
        if (TextUtil.isBlank(editable.toString())) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing
    }
}
