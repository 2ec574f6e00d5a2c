/*
 * Runs a one-time transition after the title bar's next layout pass. It fades out the camera roll
 * select button and the tab indicator, and fades in the title bar with a listener that follows the
 * animation. The fragment and picked index are exposed to that listener.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.ViewTreeObserver;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.animation.AnimationStateListener;

/**
 * Animates slider when layout is complete
 * 
 */
final class ProfileLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * These fields are read by the animation listener, which still needs the fragment and index
     * when the fade ends.
     */
    final ProfileFragment fragment;
    final int index;

    ProfileLayoutListener(ProfileFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void onGlobalLayout() {
        // clean up listener
        fragment.titleBar.getViewTreeObserver().removeOnGlobalLayoutListener(
                this);

        // Because the listener was removed just above, these fades run once rather than on every
        // layout pass.
        fragment.rootView.findViewById(R.id.fragment_camera_roll_select_button)
                .animate().alpha(0.0f).setDuration(300).start();

        // fade in action bar
        final AnimationStateListener l = new ProfileAnimationListener(this);
        // The title bar animator is kept on the fragment before it is started.
        fragment.animator =
                fragment.titleBar.animate().alpha(1.0f).setDuration(300)
                        .setListener(l);
        fragment.animator.start();

        // fade out tabswipe indicator
        fragment.tabLayout.animate().alpha(0.0f).setDuration(300).start();

    }

}
