/*
 * The chosen menu position is used both as the flipper's screen index and as the tab to show, so
 * the menu order must match the screen order in the flipper.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import com.yahoo.mobile.client.android.flickr.ui.widget.NavMenuListener;

/** A tab picked in the action bar's menu is shown: interesting, popular or recent nearby. */
class NavMenuClickListener implements NavMenuListener {
    private final ExploreView view;

    NavMenuClickListener(ExploreView view) {
        this.view = view;
    }

    @Override
    public void onNavMenuClick(int position) {
        view.flipperGroup.setCurrentScreen(position);
        view.showTab(position);
    }
}
