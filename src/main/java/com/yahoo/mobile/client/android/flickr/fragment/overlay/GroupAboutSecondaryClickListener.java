/*
 * Maps a tap on the group-about overlay's secondary button to onCancel on its membership listener.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;

final class GroupAboutSecondaryClickListener implements View.OnClickListener {
    private GroupAboutOverlayFragment fragment;

    GroupAboutSecondaryClickListener(GroupAboutOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // If no membership listener is set, the tap does nothing.
        if (fragment.membershipListener != null) {
            fragment.membershipListener.onCancel();
        }
    }
}
