/*
 * Finishes the cross-fade that ProfileActivityLayoutListener starts; that listener posts it after
 * the 500 ms fade, and it reads the listener's views and fragment.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.view.View;

final class ProfileActivityFadeRunnable implements Runnable {
    private ProfileActivityLayoutListener layoutListener;

    ProfileActivityFadeRunnable(ProfileActivityLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public final void run() {
        layoutListener.hideView.setVisibility(View.GONE);
        layoutListener.showView.setAlpha(1f);
        // Runs only after both views are in their final state.
        ProfileActivityFragment.clearScrollSuppressed(layoutListener.fragment, false);
    }
}
