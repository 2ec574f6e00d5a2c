/*
 * Static helper with a private constructor; every alert built through it uses
 * Theme_Account_Dialog, so the sign-in dialogs share one look.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.AlertDialog;
import android.content.Context;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Makes the alert dialogs of the sign-in screens, in the account dialog theme.
 */
final class DialogBuilderFactory {

    private DialogBuilderFactory() {
    }

    static AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(context, R.style.Theme_Account_Dialog);
    }
}
