/*
 * Animation listener that OrientationTracker attaches to each view's rotation: at start it tells
 * the tracker's RotationListener that a rotation began, and at end it detaches itself from the
 * view's animator.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

final class RotationAnimatorListener extends AnimatorListenerAdapter {

    private boolean isRotatingForward;
    private OrientationTracker owner;
    private View view;
    private ViewPropertyAnimator animator;

    RotationAnimatorListener(OrientationTracker owner, View view, boolean rotateForward, ViewPropertyAnimator animator) {
        super();
        this.owner = owner;
        this.view = view;
        this.isRotatingForward = rotateForward;
        this.animator = animator;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // The tracker's listener may be null, in which case no callback is made.
        if (owner.listener != null) {
            owner.listener.onRotationStarted();
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (owner.listener != null) {
            // The view's animator is reused across animations, so clearing it stops this object
            // from hearing later, unrelated animations; this only happens when a listener is set.
            animator.setListener(null);
            RotationListener rotationListener = owner.listener;
        }
    }
}
