/*
 * On click, confirms through the fragment's dismiss listener and then plays the exit animation.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

final class UpgradeDismissClickListener implements View.OnClickListener {

    private UpgradeAnnouncementFragment fragment;

    UpgradeDismissClickListener(UpgradeAnnouncementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // With no listener set, the click does nothing at all, not even the animation.
        if (fragment.dismissListener2 != null) {
            fragment.dismissListener2.onConfirm();
            fragment.playExitAnimation();
        }
    }
}
