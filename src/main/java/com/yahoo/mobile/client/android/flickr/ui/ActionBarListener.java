/*
 * Maps action bar button ids onto the owning fragment. The sidebar id opens the sidebar of the
 * hosting activity, and the action id calls the fragment's resetActionBar.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Action bar of a {@link FloatingActionbarFragment}: the sidebar button opens the home screen's
 * sidebar and the action button shows the camera options.
 */
class ActionBarListener implements com.yahoo.mobile.client.android.flickr.ui.widget.ActionBarListener {
    private final FloatingActionbarFragment fragment;

    ActionBarListener(FloatingActionbarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(int id) {
        // The sidebar id does nothing when the activity is not a SlidingBaseActivity, including
        // when getActivity returns null. Ids other than these two are ignored.
        if (id == R.id.actionbar_btn_sidebar && fragment.getActivity() instanceof SlidingBaseActivity) {
            ((SlidingBaseActivity) fragment.getActivity()).openSidebar();
        } else if (id == R.id.actionbar_btn_action) {
            fragment.resetActionBar();
        }
    }
}
