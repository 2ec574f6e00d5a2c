/*
 * Stores the typed reply address in the shared settings when the email field is left.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.view.View;

/**
 * Takes the typed reply address once the email field loses focus.
 */
final class EmailFocusListener implements View.OnFocusChangeListener {

    private final UserFeedbackFragment fragment;

    EmailFocusListener(UserFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // Trimmed so that stray spaces around the address are not stored.
            fragment.feedbackSettings.setEmail(fragment.emailEdit.getText().toString().trim());
        }
    }
}
