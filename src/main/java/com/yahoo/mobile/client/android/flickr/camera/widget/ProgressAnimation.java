/*
 * Animates a progress-bar child's length from its size at construction to a target length. For a
 * horizontal bar it writes the width, for a vertical bar the height, and it requests a layout on
 * each frame.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Animation that adjusts a clip view's length towards a target length.
 */
public final class ProgressAnimation extends Animation {

    private VideoRecordingProgressBarView progressBar;
    private View view;
    private int targetWidth;
    private int startWidth;

    public ProgressAnimation(VideoRecordingProgressBarView progressBar, View view, int targetWidth) {
        this.progressBar = progressBar;
        this.view = view;
        this.targetWidth = targetWidth;
        // The start length is captured when the animation is built, not when it starts.
        startWidth = progressBar.getChildLength(view);
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: start 100, target 300, interpolated time 0.5 gives 100 + (int)(0.5 * 200) =
        // 200; the cast truncates toward zero.
        int newWidth = startWidth + (int) (interpolatedTime * (targetWidth - startWidth));
        if (progressBar.getOrientation() == LinearLayout.HORIZONTAL) {
            view.getLayoutParams().width = newWidth;
        } else {
            view.getLayoutParams().height = newWidth;
        }
        view.requestLayout();
    }
}
