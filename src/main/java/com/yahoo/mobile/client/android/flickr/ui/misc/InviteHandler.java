/*
 * Handler that turns message 1 into a long toast and ignores all other message codes.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the invite tip (message 1, text in obj) on the main thread.
 */
class InviteHandler extends Handler {
    private final InviteContactActivity activity;

    InviteHandler(InviteContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // Uses the application context and casts obj to String, so senders must put a String
            // in obj.
            Toast.makeText(activity.getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
        }
    }
}
