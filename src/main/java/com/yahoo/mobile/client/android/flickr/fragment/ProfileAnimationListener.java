package com.yahoo.mobile.client.android.flickr.fragment;

import android.animation.Animator;

import com.yahoo.mobile.client.android.flickr.animation.AnimationStateListener;

/**
 * Sets header visibility based on layout state change
 * 
 */
final class ProfileAnimationListener extends AnimationStateListener {

    private ProfileLayoutListener layoutListener;

    ProfileAnimationListener(ProfileLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public final void onEndCount(int newState) {
        // State 1 marks the finished animation; the camera roll opens only while the fragment is
        // resumed, with the photo that was picked.
        if (newState == 1) {
            if (layoutListener.fragment.isResumed()) {
                ProfileFragment.openCameraRoll(layoutListener.fragment, layoutListener.index);
            }
            // show header items
            layoutListener.fragment.animatingLayout = false;
        }
    }

    @Override
    public final void onStartCount(Animator animation,
            int newStoppedState) {
        super.onStartCount(animation, newStoppedState);
        // The header items stay hidden while animatingLayout is true, between start and end in
        // state 1.
        if (newStoppedState == 1) {
            // hide header items
            layoutListener.fragment.animatingLayout = true;
        }
    }

    @Override
    public final void onCancelCount(Animator animation,
            int newStoppedState) {
        super.onCancelCount(animation, newStoppedState);
        if (newStoppedState == 1) {
            // show header items
            layoutListener.fragment.animatingLayout = false;
        }
    }

}
