/*
 * Animates a view's layout width from a start value to an end value by writing LayoutParams.width
 * on each frame and requesting a layout. The target must have layout params.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class WidthAnimation extends Animation {
        private View target;
        private final int startWidth;
        private int endWidth;

        public WidthAnimation(View target, int startWidth, int endWidth, long duration) {
            this.target = target;
            this.startWidth = startWidth;
            this.endWidth = endWidth;
            this.setDuration(300L);
        }

        @Override
        public final void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear in interpolated time and truncated: from 100 to 300 at 0.5 gives an offset of
            // 100 and a width of 200.
            final int offset = (int) ((endWidth - startWidth) * interpolatedTime);
            int newWidth = startWidth + offset;

            target.getLayoutParams().width = newWidth;

            target.requestLayout();
        }
    }
