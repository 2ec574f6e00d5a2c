/*
 * Action for the comm channel screen that sets RESULT_CANCELED before finishing, so the caller
 * gets the cancel result.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

/**
 * After the no-connection message of the comm channel screen, the screen closes without a
 * result.
 */
final class NoInternetAction implements ActivityAction {
    private final CommChannelActivity activity;

    NoInternetAction(CommChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSignInAction() {
        activity.setResult(android.app.Activity.RESULT_CANCELED);
        activity.finish();
    }
}
