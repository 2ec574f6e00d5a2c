/*
 * Sign-in action that ends the SignInWebActivity flow by calling finishSignIn with code 4.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

final class SignInTimeoutCallback implements ActivityAction {

    private SignInWebActivity activity;

    SignInTimeoutCallback(SignInWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSignInAction() {
        activity.finishSignIn(4);
    }
}
