/*
 * Tracks a view-animation run on an overlay fragment, keeping its animating and pending-dismiss
 * flags up to date and closing the overlay when the run ends without being cancelled.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.support.v4.app.FragmentManager;
import android.view.animation.Animation;

final class OverlayAnimationListener implements Animation.AnimationListener {
    private FlickrOverlayFragment fragment;
    private FragmentManager manager;

    OverlayAnimationListener(FlickrOverlayFragment fragment, FragmentManager manager) {
        this.fragment = fragment;
        this.manager = manager;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Starting a run clears any pending dismiss, so each run begins from a clean state.
        fragment.isAnimatingShow = true;
        fragment.dismissPending = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.isAnimatingShow = false;
        // A cancelled run leaves the overlay open and snaps the popup back to a zero vertical
        // offset instead of closing it.
        if (fragment.animationCancelled) {
            if (fragment.popupView != null) {
                // Reverse the translation animation change.
                fragment.popupView.setTranslationY(0);
            }
        } else {
            // The animation is finished so close the overlay.
            fragment.closeOverlay(manager);
        }
        // The pending flag is cleared on both paths, so another dismiss can be requested
        // afterwards.
        fragment.dismissPending = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Do nothing.
    }
}
