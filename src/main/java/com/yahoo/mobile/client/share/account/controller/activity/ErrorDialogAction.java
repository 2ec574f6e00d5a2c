/*
 * Action that sets RESULT_CANCELED and then finishes the web activity; setting the result first
 * lets the caller receive it.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

/**
 * After an error has been shown, the web screen closes without a result.
 */
final class ErrorDialogAction implements ActivityAction {
    private final BaseWebViewActivity activity;

    ErrorDialogAction(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSignInAction() {
        activity.setResult(android.app.Activity.RESULT_CANCELED);
        activity.finish();
    }
}
