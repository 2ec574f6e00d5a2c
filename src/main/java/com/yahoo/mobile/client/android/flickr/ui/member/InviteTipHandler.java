package com.yahoo.mobile.client.android.flickr.ui.member;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the invite result tip (message 1, text in obj) on the main thread.
 */
class InviteTipHandler extends Handler {
    private final FlickrProfileFragment fragment;

    InviteTipHandler(FlickrProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), (String) msg.obj, Toast.LENGTH_LONG).show();
        }
    }
}
