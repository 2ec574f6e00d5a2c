/*
 * Action run after a dialog that finishes the web activity without setting any result, unlike
 * ErrorDialogAction.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

/**
 * Closes the web screen.
 */
final class FinishActivityAction implements ActivityAction {
    private final BaseWebViewActivity activity;

    FinishActivityAction(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSignInAction() {
        activity.finish();
    }
}
