/*
 * On click, plays the upgrade announcement's exit animation without notifying any listener.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

final class UpgradeDetailsClickListener implements View.OnClickListener {

    private UpgradeAnnouncementFragment fragment;

    UpgradeDetailsClickListener(UpgradeAnnouncementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.playExitAnimation();
    }
}
