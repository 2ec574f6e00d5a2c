/*
 * Reacts when the overlay's hide animators report an end. A cancelled hide restores the container
 * and popup to full opacity and scale, and otherwise a state of 1 closes the overlay.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.support.v4.app.FragmentManager;

import com.yahoo.mobile.client.android.flickr.animation.AnimationStateListener;

/**
 * This is our common animator listener that will trigger the removal of the overlay fragment once the animations have
 * completed.
 */
final class OverlayHideAnimationCallback extends AnimationStateListener {
    private FlickrOverlayFragment fragment;
    private FragmentManager manager;

    OverlayHideAnimationCallback(FlickrOverlayFragment fragment, FragmentManager manager) {
        this.fragment = fragment;
        this.manager = manager;
    }

    @Override
    public final void onEndCount(final int newState) {
        // A cancelled hide undoes the fade and shrink so the overlay stays visible as before; any
        // view that is null is skipped.
        if (fragment.animationCancelled) {
            if (fragment.containerView != null) {
                fragment.containerView.setAlpha(1.0f);
            }
            if (fragment.popupView != null) {
                fragment.popupView.setAlpha(1.0f);
                fragment.popupView.setScaleX(1.0f);
                fragment.popupView.setScaleY(1.0f);
            }
        } else if (newState == 1) {
            fragment.closeOverlay(manager);
        }
        // The flag is cleared in every case, so a later dismiss can run.
        fragment.dismissPending = false;
    }
}
