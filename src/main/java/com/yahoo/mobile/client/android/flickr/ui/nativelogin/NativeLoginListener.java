/*
 * Callback interface with one method per login action a user can take.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

/** What the user asks for on a login view. */
public interface NativeLoginListener {
    void onYahooSignIn(String email, String password);

    void onGoogleSignIn();

    void onFacebookSignIn();

    void onSignUpRequested();

    void onForgotPasswordRequested();
}
