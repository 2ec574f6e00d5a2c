/*
 * Sign-in action that ends the SignInWebActivity flow by calling finishSignIn with code 4.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

final class SignInFailureCallback implements ActivityAction {

    private SignInWebActivity activity;

    SignInFailureCallback(SignInWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSignInAction() {
        activity.finishSignIn(4);
    }
}
