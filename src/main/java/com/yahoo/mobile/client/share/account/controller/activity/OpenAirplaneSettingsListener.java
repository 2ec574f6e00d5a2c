/*
 * Click handler that dismisses its dialog and starts the system airplane-mode settings screen with
 * a plain intent.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Settings button of the airplane-mode dialog: closes it and opens the airplane-mode settings.
 */
final class OpenAirplaneSettingsListener implements View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;

    OpenAirplaneSettingsListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        // The current activity is not finished, so the user comes back to it after changing the
        // setting.
        activity.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
    }
}
