/*
 * Toggles GroupDetailActivity's sliding drawer from one button, using the drawer's current state
 * to choose between closing and opening it.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.view.View;

/** Opens or closes the group's sliding information drawer. */
class InfoClickListener implements View.OnClickListener {
    private final GroupDetailActivity activity;

    InfoClickListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity's drawer must exist before the first tap.
        if (activity.slidingDrawer.isOpened()) {
            activity.slidingDrawer.close();
        } else {
            activity.slidingDrawer.open();
        }
    }
}
