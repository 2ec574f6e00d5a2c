package com.yahoo.mobile.client.android.flickr.ui.member;

import com.yahoo.mobile.client.android.flickr.ui.widget.NavMenuListener;

/** A section picked in the action bar's menu turns the profile to it and loads it. */
class NavMenuClickListener implements NavMenuListener {
    private final FlickrProfileFragment fragment;

    NavMenuClickListener(FlickrProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNavMenuClick(int position) {
        if (fragment.screenFlipper != null) {
            // the flipper's listener loads the section
            fragment.screenFlipper.setCurrentScreen(position);
        }
    }
}
