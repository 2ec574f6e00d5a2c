/*
 * Closes its dialog, opens the system airplane-mode settings from the web screen, and then runs an
 * optional ActivityAction.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Settings button of the airplane-mode dialog: dismisses it and opens the airplane-mode settings;
 * the action, if any, runs as well.
 */
final class SettingsClickListener implements View.OnClickListener {
    private final BaseWebViewActivity activity;
    private final Dialog dialog;
    private final ActivityAction callback;

    SettingsClickListener(BaseWebViewActivity activity, Dialog dialog, ActivityAction callback) {
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        activity.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
        // The callback runs right after the settings screen starts, not after the user comes back
        // from it. A null callback is simply skipped.
        if (callback != null) {
            callback.onSignInAction();
        }
    }
}
