/*
 * Toggles the drawer from its current state, so one button both opens and closes it and a tap
 * always reverses whatever state the drawer is in.
 */
package com.yahoo.mobile.client.android.flickr.ui.folder;

import android.view.View;

/** Opens or closes the album's sliding information drawer. */
class InfoClickListener implements View.OnClickListener {
    private final FolderDetailActivity activity;

    InfoClickListener(FolderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.slidingDrawer.isOpen()) {
            activity.slidingDrawer.close();
        } else {
            activity.slidingDrawer.open();
        }
    }
}
