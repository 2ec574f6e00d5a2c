/*
 * Applies a control-bar state around an animation. At start it sets which buttons accept clicks,
 * and at end which views are shown, so taps are switched from the start while visibility changes
 * only when the animation finishes. All five flags are fixed at construction.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    private CameraActivity activity;
    private boolean showControls;
    private boolean videoMode;
    private boolean showShutter;
    private boolean showFlash;
    private boolean showGallery;

    VisibilityAnimatorListener(
            CameraActivity activity,
            boolean showControls,
            boolean videoMode,
            boolean showShutter,
            boolean showFlash,
            boolean showGallery) {
        this.activity = activity;
        this.showControls = showControls;
        this.videoMode = videoMode;
        this.showShutter = showShutter;
        this.showFlash = showFlash;
        this.showGallery = showGallery;
    }


    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        // The gallery button's clickability follows showShutter; videoMode enables undo and
        // confirm and disables cancel.
        activity.flashButton.setClickable(showControls);
        activity.videoUndoButton.setClickable(videoMode);
        activity.videoConfirmButton.setClickable(videoMode);
        activity.cancelButton.setClickable(!videoMode);
        activity.galleryButton.setClickable(showShutter);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // Confirm, cancel and undo use INVISIBLE and keep their layout space, while the other
        // views use GONE and collapse. The gallery button follows showShutter, the preview overlay
        // follows showFlash, and the capture text follows showGallery.
        activity.flashButton.setVisibility(showControls ? View.VISIBLE : View.GONE);
        activity.videoConfirmButton.setVisibility(videoMode ? View.VISIBLE : View.INVISIBLE);
        activity.cancelButton.setVisibility(!videoMode ? View.VISIBLE : View.INVISIBLE);
        activity.previewOverlay.setVisibility(showFlash ? View.VISIBLE : View.GONE);
        activity.galleryButton.setVisibility(showShutter ? View.VISIBLE : View.GONE);
        activity.captureText.setVisibility(showGallery ? View.VISIBLE : View.GONE);
        activity.videoUndoButton.setVisibility(!videoMode ? View.INVISIBLE : View.VISIBLE);
    }
}
