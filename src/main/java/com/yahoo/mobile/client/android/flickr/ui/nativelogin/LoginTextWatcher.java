/*
 * Text watcher attached to the login fields that enables the sign-in button after each edit.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import android.text.Editable;
import android.text.TextWatcher;

/** Sign-in is offered only with both a name and a password. */
class LoginTextWatcher implements TextWatcher {
    private final NativeLoginView view;

    LoginTextWatcher(NativeLoginView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // During setup the fields may not all exist yet; nothing is changed until they do.
        if (view.signInButton == null || view.usernameField == null || view.passwordField == null) {
            return;
        }
        // The name is trimmed but the password is not: a name of only spaces keeps the button off,
        // while a password of spaces turns it on.
        view.signInButton.setEnabled(view.usernameField.getText().toString().trim().length() > 0
                && view.passwordField.getText().length() > 0);
    }
}
