/*
 * Turns gestures on an ArcMenu into rotation. onDown records the touch point and the starting
 * rotation. onScroll adds up the signed angle swept around the menu center between successive
 * points. onFling turns finger speed into angular speed and starts ArcMenu's fling animator. A
 * single tap that misses every child notifies stateListener and collapses the menu. Each rotation
 * change vibrates once per angleStep moved and requests a layout.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class MenuGestureListener extends GestureDetector.SimpleOnGestureListener
{
    private ArcMenu menu;

    private double startRotation;
    /**
     * Sum, in degrees, of the per-event angles since onDown. It is rounded before being added to
     * startRotation.
     */
    private double accumulatedAngle = 0;
    private float downX;
    private float downY;

    private MenuGestureListener(ArcMenu menu)
    {
        this.menu = menu;
    }

    MenuGestureListener(ArcMenu menu, byte marker)
    {
        this(menu);
    }

    @Override
    public final boolean onDown(final MotionEvent e)
    {
        downX = e.getX();
        downY = e.getY();
        startRotation = menu.rotation;
        accumulatedAngle = 0;

        return true;
    }

    @Override
    public final boolean onSingleTapUp(final MotionEvent e)
    {
        Rect bounds = new Rect();
        boolean handled = false;

        // get menu items hit test
        final int count = menu.getChildCount();
        for (int i = 0; i < count; i++)
        {
            menu.getChildAt(i).getHitRect(bounds);
            if (bounds.contains((int)e.getX(), (int)e.getY()))
            {
                handled = true;
                break;
            }
        }

        // Only a tap that misses every child's hit rect collapses the menu; taps that land on an
        // item skip this block.
        if (!handled)
        {
            if (menu.stateListener != null)
            {
                menu.stateListener.onAction();
            }

            menu.animateToState(ArcMenuState.COLLAPSED);
        }

        ArcMenu.markTapped(menu, true);

        return true;
    }

    @Override
    public final boolean onScroll(final MotionEvent e1,
                                  final MotionEvent e2,
                                  final float distanceX,
                                  final float distanceY)
    {
        float downVecX = downX - menu.centerX;
        float downVecY = downY - menu.centerY;
        float moveVecX = e2.getX() - menu.centerX;
        float moveVecY = e2.getY() - menu.centerY;
        // Total arc spanned by the items, passed to wrapAngle as its range.
        double position = menu.angleStep * menu.getChildCount();
        // Signed angle from the previous vector to the current one, computed as atan2(cross, dot).
        // With y pointing down, a positive angle is clockwise. Example: (10, 0) to (0, 10) gives
        // atan2(100, 0) = 90 degrees.
        double angle = Math.toDegrees(Math.atan2(downVecX * moveVecY - downVecY * moveVecX, downVecX * moveVecX + downVecY * moveVecY));

        accumulatedAngle += angle;
        menu.rotation = ArcMenu.wrapAngle(menu, startRotation + Math.round(accumulatedAngle), position);

        if (Math.abs(menu.touchAngle - menu.rotation) > menu.angleStep)
        {
            if (menu.vibrator != null)
            {
                menu.vibrator.vibrate(1);
            }

            menu.touchAngle = menu.rotation;
        }

        menu.requestLayout();

        // Moving the reference point to this event keeps each step small, so sweeps past 180
        // degrees still add up correctly.
        downX = e2.getX();
        downY = e2.getY();
        return true;
    }

    @Override
    public final boolean onFling(final MotionEvent e1,
                                 final MotionEvent e2,
                                 final float velocityX,
                                 final float velocityY)
    {
        float vecX = e2.getX() - menu.centerX;
        float vecY = e2.getY() - menu.centerY;
        float vel = (float)Math.sqrt(velocityX * velocityX + velocityY * velocityY);
        float dist = (float)Math.sqrt(vecX * vecX + vecY * vecY);
        float delta;

        // A fling exactly at the center has no radius, so it is consumed without starting any
        // animation.
        if (dist == 0)
        {
            return true;
        }
        else
        {
            // Tangential speed divided by radius: vel times the sine of the angle between position
            // and velocity. Example: position (100, 0) and velocity (0, 1000) give 1000 * sin(90°)
            // / 100 = 10.
            delta = (float)(vel * Math.sin(Math.atan2(vecX * velocityY - vecY * velocityX, vecX * velocityX + vecY * velocityY)) / dist);
        }

        // Below 3 no fling starts; larger values are clamped to plus or minus 158 before the
        // animator is created.
        if (Math.abs(delta) < 3)
        {
            return false;
        }

        final int maxDelta = 158;

        if (delta > maxDelta)
        {
            delta = maxDelta;
        }

        if (delta < -maxDelta)
        {
            delta = -maxDelta;
        }

        ArcMenu.createFlingAnimator(menu, delta).start();

        return true;
    }
}
