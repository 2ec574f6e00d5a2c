/*
 * On a click, finds which tab view in the strip was clicked and notifies the tab listener if one
 * is set. It then marks that tab selected and switches the pager to it without smooth scrolling.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    private SlidingTabLayout tabLayout;

    TabClickListener(SlidingTabLayout obj) {
        tabLayout = obj;
    }

    @Override
    public final void onClick(View v) {
        for (int i = 0; i < tabLayout.tabStrip.getChildCount(); i++) {
            // Matched by identity; a view outside the strip changes nothing.
            if (v == tabLayout.tabStrip.getChildAt(i)) {
                if (tabLayout.tabSelectedListener != null) {
                    tabLayout.tabSelectedListener.onTabSelected(i);
                }
                tabLayout.tabStrip.setSelectedPosition(i);
                tabLayout.viewPager.setCurrentItem(i, false);
                return;
            }
        }
    }
}
