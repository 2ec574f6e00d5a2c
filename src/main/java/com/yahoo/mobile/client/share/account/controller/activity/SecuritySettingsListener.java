/*
 * A click listener for a security dialog that dismisses the dialog and then starts the system
 * security settings screen.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Settings button of the security dialog: closes it and opens the device's security settings
 * (screen lock).
 */
final class SecuritySettingsListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Context context;

    SecuritySettingsListener(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        // The given context need not be an activity, and starting an activity from a context that
        // is not an activity needs this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
