/*
 * Static helper that passes a sign-in error code, its context and a button listener on to
 * NativeLoginUtils.showErrorDialog.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import android.content.Context;
import android.content.DialogInterface;

/** Shows the dialog of a sign-in error code. */
final class ErrorDialogs {
    private ErrorDialogs() {
    }

    static void show(int code, ErrorDetails error, Context context, DialogInterface.OnClickListener listener) {
        NativeLoginUtils.showErrorDialog(code, context, listener);
    }
}
