/*
 * Forwards a tap on the invite card's cancel button to the adapter's InviteListener, and does
 * nothing when no listener was given.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

import android.view.View;

final class InviteCancelClickListener implements View.OnClickListener {

    private InviteCardAdapter owner;

    InviteCancelClickListener(InviteCardAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onCancelClicked();
        }
    }
}
