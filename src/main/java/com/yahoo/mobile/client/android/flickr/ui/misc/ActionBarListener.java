/*
 * Dispatches taps on the settings action bar by button id. The sidebar is reached through
 * whichever activity hosts the fragment when the tap happens.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.SlidingBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrActionBar;

/**
 * Action bar of the settings screen: the sidebar button opens the sidebar and the action button shows
 * the camera options.
 */
class ActionBarListener implements com.yahoo.mobile.client.android.flickr.ui.widget.ActionBarListener {
    private final SettingsFragment fragment;
    private final FlickrActionBar actionBar;

    ActionBarListener(SettingsFragment fragment, FlickrActionBar actionBar) {
        this.fragment = fragment;
        this.actionBar = actionBar;
    }

    @Override
    public void onAction(int id) {
        // The sidebar opens only when the host is a SlidingBaseActivity. A detached fragment's
        // null activity fails the instanceof test, and a sidebar tap from any other host matches
        // neither branch and does nothing.
        if (id == R.id.actionbar_btn_sidebar && fragment.getActivity() instanceof SlidingBaseActivity) {
            ((SlidingBaseActivity) fragment.getActivity()).openSidebar();
        } else if (id == R.id.actionbar_btn_action) {
            actionBar.showCameraOptionPopup();
        }
    }
}
