/*
 * Text watcher that checks the invite email again on every edit and enables or disables the invite
 * button. reset runs the same check on demand.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;

/**
 * Enables the invite button only while the email field holds an email address.
 */
class InviteTextWatcher implements TextWatcher {
    private final InviteContactActivity activity;

    InviteTextWatcher(InviteContactActivity activity) {
        this.activity = activity;
    }

    /** Called after the layout is set again: the button state follows the new fields. */
    void reset() {
        // Either view may be missing while the layout is not set, so the check is skipped then.
        if (activity.inviteButton != null && activity.emailEdit != null) {
            afterTextChanged(activity.emailEdit.getText());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.inviteButton == null || activity.emailEdit == null) {
            return;
        }
        String email = activity.emailEdit.getText().toString().trim();
        activity.inviteButton.setEnabled(Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }
}
