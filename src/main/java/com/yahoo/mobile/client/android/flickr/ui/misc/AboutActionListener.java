/*
 * Routes taps on the About screen's action bar to the home activity or the action bar, chosen by
 * button id; both targets are fixed at construction.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrActionBar;

/**
 * Action bar of the About screen: the sidebar button opens the sidebar and the action button
 * shows the camera options.
 */
class AboutActionListener implements com.yahoo.mobile.client.android.flickr.ui.widget.ActionBarListener {
    private final AboutFragment fragment;
    private final FlickrActionBar actionBar;
    private final FlickrHomeActivity2 activity;

    AboutActionListener(AboutFragment fragment, FlickrActionBar actionBar, FlickrHomeActivity2 activity) {
        this.fragment = fragment;
        this.actionBar = actionBar;
        this.activity = activity;
    }

    @Override
    public void onAction(int id) {
        // Ids other than the sidebar and action buttons match neither branch, so those taps are
        // ignored.
        if (id == R.id.actionbar_btn_sidebar) {
            activity.openSidebar();
        } else if (id == R.id.actionbar_btn_action) {
            actionBar.showCameraOptionPopup();
        }
    }
}
