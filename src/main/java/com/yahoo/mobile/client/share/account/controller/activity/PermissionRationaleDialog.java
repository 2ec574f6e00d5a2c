/*
 * When run, shows a one-button rationale dialog that can't be cancelled. When its button is
 * pressed, records that the first-time ask is over and requests GET_ACCOUNTS with request code
 * 2399.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Explains why the contacts (GET_ACCOUNTS) permission is asked for, then asks for it.
 */
final class PermissionRationaleDialog implements Runnable, DialogInterface.OnClickListener {
    private final BaseWebViewActivity activity;

    PermissionRationaleDialog(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // run may execute after the screen has begun finishing, and no dialog is shown on a
        // finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.account_permission_rationale)
                .setPositiveButton(R.string.account_ok, this)
                .setCancelable(false)
                .show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // From now on the platform decides whether the rationale is shown again.
        activity.getSharedPreferences("asdk_shared_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("KEY_ASKING_PERMISSION_FIRST_TIME", false).apply();
        // The platform's answer comes to the activity's permission-result callback carrying
        // request code 2399.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.GET_ACCOUNTS}, 2399);
    }
}
