/*
 * Opens the report screen for the overlay's user and closes the about overlay. Both steps are
 * skipped when the fragment is detached.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.ReportUserActivity;

/**
 * Opens the screen to report the user.
 */
final class ReportUserClickListener implements View.OnClickListener {

    private ProfileAboutOverlayFragment fragment;

    ReportUserClickListener(final ProfileAboutOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        if (fragment.getActivity() != null) {
            ReportUserActivity.start(fragment.getActivity(),
                    fragment.userId);
            // The exit animation starts only after the report activity has been launched.
            fragment.playExitAnimation();
        }
    }
}
