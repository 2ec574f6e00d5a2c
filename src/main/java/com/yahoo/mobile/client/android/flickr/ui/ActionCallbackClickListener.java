/*
 * Adapts an ActionCallback to Android's dialog click listener, so a no-argument action can sit on
 * any dialog button.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.DialogInterface;

/**
 * Hands a dialog button press to its ActionCallback.
 */
final class ActionCallbackClickListener implements DialogInterface.OnClickListener {
    private final ActionCallback callback;

    ActionCallbackClickListener(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null callback makes the press do nothing here. Which button was pressed is not passed
        // on.
        if (callback != null) {
            callback.onAction();
        }
    }
}
