/*
 * Click listener bound to one tab position; any click on its view selects that position in the
 * owning FixedTabsView.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.view.View;

/**
 * A tapped tab of a FixedTabsView becomes the selected one.
 */
class TabClickListener implements View.OnClickListener {
    private final FixedTabsView tabsView;
    /**
     * Fixed at construction, so each tab needs its own listener.
     */
    private final int position;

    TabClickListener(FixedTabsView tabsView, int position) {
        this.tabsView = tabsView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        tabsView.selectTab(position);
    }
}
