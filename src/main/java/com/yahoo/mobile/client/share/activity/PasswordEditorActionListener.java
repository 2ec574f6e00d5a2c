/*
 * Lets the keyboard's done or go action submit the sign-in form by calling LoginActivity.onClick
 * with the sign-in button, just as a tap would.
 */
package com.yahoo.mobile.client.share.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * The keyboard's done key on the password field acts like the sign-in button, while that is
 * enabled.
 */
final class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    private final LoginActivity activity;

    PasswordEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
            View signInButton = activity.findViewById(R.id.signin_btn);
            // A missing or disabled button means the form can't be sent yet, so nothing happens.
            if (signInButton != null && signInButton.isEnabled()) {
                activity.onClick(signInButton);
            }
            // These two actions are consumed even when nothing was sent, so the keyboard's default
            // handling is skipped; other actions return false.
            return true;
        }
        return false;
    }
}
