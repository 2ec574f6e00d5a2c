/*
 * Click listener that only finishes the invite activity. It also holds the constant status string
 * "self" behind a static getter.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;

/**
 * Closes the invite screen. Also names the invite status the service gives when users invite
 * themselves.
 */
class InviteContactCancelListener implements View.OnClickListener {
    private static final String SELF_INVITE_STATUS = "self";

    private final InviteContactActivity activity;

    InviteContactCancelListener(InviteContactActivity activity) {
        this.activity = activity;
    }

    /**
     * Lets other classes compare a status against this value without access to the private field.
     */
    static String getSelfInviteStatus() {
        return SELF_INVITE_STATUS;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
