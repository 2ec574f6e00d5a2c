/*
 * Click handler that dismisses its dialog and then runs the optional ActivityAction.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog, then runs the action if there is one.
 */
final class DismissCallbackClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final ActivityAction callback;

    DismissCallbackClickListener(BaseWebViewActivity activity, Dialog dialog, ActivityAction callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        // With a null action the click only dismisses the dialog, and the screen stays open.
        if (callback != null) {
            callback.onSignInAction();
        }
    }
}
