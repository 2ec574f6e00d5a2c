/*
 * Editor action handler that signs in from the keyboard.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import android.view.KeyEvent;
import android.widget.TextView;

/** "Done" on the password field signs in. */
class SignInEditorActionListener implements TextView.OnEditorActionListener {
    private final NativeLoginView view;

    SignInEditorActionListener(NativeLoginView view) {
        this.view = view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every editor action, whatever its id, goes through the same click path as the sign-in
        // button; returning true marks it handled.
        view.onClick(view.signInButton);
        return true;
    }
}
