/*
 * Click handler that dismisses its dialog, then sets RESULT_CANCELED on the web activity and
 * finishes it.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog and leaves the web screen without a result (the page can't be loaded).
 */
final class DismissAndExitListener implements View.OnClickListener {
    private final BaseWebViewActivity activity;
    private final Dialog dialog;

    DismissAndExitListener(BaseWebViewActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        // The result is set before finish, so the calling activity receives the cancel.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
