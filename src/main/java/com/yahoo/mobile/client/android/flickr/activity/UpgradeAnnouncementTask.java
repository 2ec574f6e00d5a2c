/*
 * A runnable that places an UpgradeAnnouncementFragment in the main activity's popup container
 * under a fixed tag.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.UpgradeAnnouncementFragment;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;

/**
 * Shows the announcement of what is new in this version over the main screen.
 */
final class UpgradeAnnouncementTask implements Runnable {
    private final MainActivity activity;

    UpgradeAnnouncementTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The task can run after the activity has started finishing; it then does nothing instead
        // of adding a fragment to a closing screen.
        if (activity.isFinishing()) {
            return;
        }
        UiUtils.showOverlay(activity.getSupportFragmentManager(), "UpgradeAnnouncementFragment",
                R.id.activity_main_popup_container, new UpgradeAnnouncementFragment());
    }
}
