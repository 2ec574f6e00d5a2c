/*
 * Makes the done or go action on the password field call attemptLogin, the same path the sign-in
 * button uses.
 */
package com.yahoo.mobile.client.share.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's done key on the password field signs in, like the sign-in button.
 */
final class EditorActionHandler implements TextView.OnEditorActionListener {

    private final IdmanLoginActivity activity;

    EditorActionHandler(IdmanLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
            // Checking the button keeps the keyboard from signing in when the button itself would
            // not; both actions are consumed either way.
            if (activity.loginButton.isEnabled()) {
                activity.attemptLogin();
            }
            return true;
        }
        return false;
    }
}
