/*
 * After every edit of the name field, enables the save button only when the trimmed name is
 * non-empty, so a name made only of spaces keeps the button disabled. The other two callbacks do
 * nothing.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * Enables the save button of the new set dialog only while the name holds more than blanks.
 */
final class SetNameLengthWatcher implements TextWatcher {
    private final Button saveButton;
    private final EditText nameEdit;

    SetNameLengthWatcher(Button saveButton, EditText nameEdit) {
        this.saveButton = saveButton;
        this.nameEdit = nameEdit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The field is read directly rather than through s. For example, "  a " trims to "a" and
        // enables the button.
        saveButton.setEnabled(nameEdit.getText().toString().trim().length() > 0);
    }
}
