/*
 * Click handler that closes its dialog and then hands control to the optional ActivityAction; the
 * web activity is finished here only when that action is null.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the airplane-mode dialog: dismisses it, then runs the action, or closes the
 * screen when there is none.
 */
final class DismissAndFinishClickListener implements View.OnClickListener {
    private final BaseWebViewActivity activity;
    private final Dialog dialog;
    private final ActivityAction callback;

    DismissAndFinishClickListener(BaseWebViewActivity activity, Dialog dialog, ActivityAction callback) {
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        // A given action replaces finishing entirely, so the action has to close the screen itself
        // if that is wanted.
        if (callback != null) {
            callback.onSignInAction();
        } else {
            activity.finish();
        }
    }
}
