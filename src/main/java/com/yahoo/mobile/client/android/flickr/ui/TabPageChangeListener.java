/*
 * Keeps a sliding tab layout in step with its pager. Scroll offsets move the strip's indicator and
 * scroll the layout toward the tab. When scrolling goes idle, the indicator and selection snap to
 * the current position. Each event is then passed on to the layout's own page change listener,
 * when one is set.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.support.v4.view.ViewPager;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    private SlidingTabLayout tabLayout;

    TabPageChangeListener(SlidingTabLayout obj) {
        tabLayout = obj;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int tabCount = tabLayout.tabStrip.getChildCount();

        // Positions outside the strip's children are dropped before any work, so the outer
        // listener also misses those scroll events.
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }

        tabLayout.tabStrip.onPageScrolled(position, positionOffset);

        // Now lets scroll ourselves to show the tab strip, if we can
        tabLayout.scrollToTab(position, positionOffset);

        if (tabLayout.pageChangeListener != null) {
            tabLayout.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // At rest the offset is forced to 0, so the indicator sits exactly on the current tab.
            tabLayout.tabStrip.onPageScrolled(tabLayout.getCurrentPosition(), 0f);
            tabLayout.tabStrip.setSelectedPosition(tabLayout.getCurrentPosition());
        }

        if (tabLayout.pageChangeListener != null) {
            tabLayout.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        if (tabLayout.pageChangeListener != null) {
            tabLayout.pageChangeListener.onPageSelected(position);
        }
    }
}
