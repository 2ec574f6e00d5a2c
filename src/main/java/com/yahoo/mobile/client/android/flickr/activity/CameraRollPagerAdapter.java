/*
 * Supplies four page titles for the camera roll activity's pager from string resources. The
 * adapter builds no pages of its own.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Stub adapter
 */
final class CameraRollPagerAdapter extends PagerAdapter {
    private CameraRollActivity activity;

    CameraRollPagerAdapter(CameraRollActivity activity) {
        this.activity = activity;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Positions 0 to 3 map to the photo, activity, album and group titles in that order. Any
        // other position, such as 4 or -1, throws IllegalArgumentException.
        switch (position) {
        case 0:
            return this.activity.getResources().getString(
                    R.string.profile_nav_photo);
        case 1:
            return this.activity.getResources().getString(
                    R.string.profile_nav_activity);
        case 2:
            return this.activity.getResources().getString(
                    R.string.profile_nav_album);
        case 3:
            return this.activity.getResources().getString(
                    R.string.profile_nav_group);
        }
        throw new IllegalArgumentException("Unexpected position: " + position);
    }

    @Override
    public final int getCount() {
        // Must stay in step with getPageTitle, which throws for any position from 4 up.
        return 4;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // Returns false for every view and object pair, so no view is ever matched to a page.
        return false;
    }
}
