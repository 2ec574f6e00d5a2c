/*
 * Click handler that dismisses its dialog and sends an ACTION_VIEW intent for a fixed http url, so
 * that the app that handles web links opens it.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Browser button of the network-authentication dialog: closes it and opens, in the browser, the
 * plain-http page the walled-garden check probes, so that the captive portal shows its sign-in.
 */
final class OpenBrowserListener implements View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;

    OpenBrowserListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        // The url is plain http because a captive portal can intercept an unencrypted request and
        // redirect it to its sign-in page, which it cannot do with https.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://clients3.google.com/generate_204")));
    }
}
