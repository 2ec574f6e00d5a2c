/*
 * An action bar menu handler that keeps the flipper and the tab state in step: the same position
 * goes to setCurrentScreen and then to showTab.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import com.yahoo.mobile.client.android.flickr.ui.widget.NavMenuListener;

/** A tab picked in the action bar's menu is shown: pool, discussions or members. */
class NavMenuClickListener implements NavMenuListener {
    private final GroupDetailActivity activity;

    NavMenuClickListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNavMenuClick(int position) {
        activity.flipperView.setCurrentScreen(position);
        activity.showTab(position);
    }
}
