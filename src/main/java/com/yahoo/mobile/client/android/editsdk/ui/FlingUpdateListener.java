/*
 * Drives ArcMenu rotation during a fling, easing it from flingStartRotation by flingDelta. The
 * vibrator ticks each time the rotation has moved more than one angleStep since the previous tick,
 * and every update requests a layout.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

import android.animation.ValueAnimator;

final class FlingUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    private ArcMenu menu;

    FlingUpdateListener(final ArcMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation)
    {
        Float value = (Float)animation.getAnimatedValue();
        // Scaled so that factor is 1 at value 1.5. It peaks near 1.29 at a value of about 1.05, so
        // partway through, the rotation can pass flingDelta by about 29 percent.
        Float factor = (float)(1 / Math.sin(2.25) * Math.sin(value * 1.5));
        menu.rotation = (menu.flingStartRotation + menu.flingDelta * factor);

        if (Math.abs(menu.touchAngle - menu.rotation) > menu.angleStep)
        {
            if (menu.vibrator != null)
            {
                menu.vibrator.vibrate(1);
            }

            menu.touchAngle = menu.rotation;
        }

        menu.requestLayout();
    }
}
