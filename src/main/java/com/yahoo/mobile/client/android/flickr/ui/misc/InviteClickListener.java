/*
 * Click listener that reads the current email, name, friend and family inputs at tap time and
 * passes them to sendInvite.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;

class InviteClickListener implements View.OnClickListener {
    private final InviteContactActivity activity;

    InviteClickListener(InviteContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendInvite(activity.emailEdit.getText().toString(), activity.nameEdit.getText().toString(),
                activity.friendCheck.isChecked(), activity.familyCheck.isChecked());
    }
}
