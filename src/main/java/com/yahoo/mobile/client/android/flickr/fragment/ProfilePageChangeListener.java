/*
 * Records the pager's newly selected page as the fragment's selected tab; scroll events are
 * ignored.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v4.view.ViewPager;

/**
 * Updates the selected tab
 * 
 */
final class ProfilePageChangeListener implements ViewPager.OnPageChangeListener {

    private ProfileFragment f;

    ProfilePageChangeListener(ProfileFragment f) {
        this.f = f;
    }

    @Override
    public final void onPageSelected(final int position) {
        // Keeping this value in step lets the tab listener recognise a repeat tap on the tab
        // already selected.
        f.selectedTab = position;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {

    }

}
