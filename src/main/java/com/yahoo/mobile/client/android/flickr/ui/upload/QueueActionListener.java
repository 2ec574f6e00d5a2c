/*
 * Handles the upload queue's action bar: the sidebar button opens the sidebar only when the host
 * activity is a SlidingBaseActivity, and the action button resets the action bar.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.SlidingBaseActivity;

/**
 * Action bar of the upload queue: the sidebar button opens the sidebar and the action button
 * shows the camera options.
 */
final class QueueActionListener implements com.yahoo.mobile.client.android.flickr.ui.widget.ActionBarListener {
    private final UploadQueueFragment fragment;

    QueueActionListener(UploadQueueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(int id) {
        // A sidebar tap in any other host, or any other id, does nothing.
        if (id == R.id.actionbar_btn_sidebar && fragment.getActivity() instanceof SlidingBaseActivity) {
            ((SlidingBaseActivity) fragment.getActivity()).openSidebar();
        } else if (id == R.id.actionbar_btn_action) {
            fragment.resetActionBar();
        }
    }
}
