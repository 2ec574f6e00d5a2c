/*
 * Gesture callbacks for an ArcMenu that write directly into the menu's shared fields, such as
 * rotation and dragging. A drag adds the angle swept around the menu centre to rotation, a fling
 * turns the end point's velocity into an angular speed for createFlingAnimator, and a tap selects
 * the visible child it hits. lastX and lastY carry the previous touch between onScroll calls and
 * are reset by onDown.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns drags around an {@link ArcMenu}'s centre into rotation, flings into a fling animation and
 * taps on an item into its selection.
 */
final class MenuGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ArcMenu menu;
    private float lastX;
    private float lastY;
    /**
     * Rotation at the last vibration; a tick fires each time rotation moves more than angleStep
     * away from it.
     */
    private double lastVibrationRotation;

    private MenuGestureListener(ArcMenu menu) {
        this.menu = menu;
    }

    MenuGestureListener(ArcMenu menu, byte marker) {
        this(menu);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        lastX = e.getX();
        lastY = e.getY();
        // Resetting here starts each gesture's angle and vibration tracking from the current touch
        // and rotation.
        lastVibrationRotation = menu.rotation;
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Rect bounds = new Rect();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            // Hidden items are skipped, so a tap can never select one.
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            child.getHitRect(bounds);
            // The first visible child whose hit rect holds the tap is selected; a tap on empty
            // space returns false.
            if (bounds.contains((int) e.getX(), (int) e.getY())) {
                menu.selectItem(child);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float fromX = lastX - menu.centerX;
        float fromY = lastY - menu.centerY;
        float toX = e2.getX() - menu.centerX;
        float toY = e2.getY() - menu.centerY;
        // signed angle between the previous and the current touch, seen from the centre
        double angle = Math.toDegrees(Math.atan2(fromX * toY - fromY * toX, fromX * toX + fromY * toY));
        menu.dragging = true;
        // Example: a previous touch at (100, 0) and a current one at (0, 100) from the centre give
        // cross 10000 and dot 0, so atan2 yields 90 degrees, which are added to rotation.
        menu.rotation += angle;
        // At most one tick fires per scroll event, even when a drag jumps several steps.
        if (Math.abs(menu.rotation - lastVibrationRotation) > menu.angleStep) {
            if (menu.vibrator != null) {
                menu.vibrator.vibrate(1);
            }
            lastVibrationRotation = menu.rotation;
        }
        menu.requestLayout();
        lastX = e2.getX();
        lastY = e2.getY();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float vecX = e2.getX() - menu.centerX;
        float vecY = e2.getY() - menu.centerY;
        float dist = (float) Math.sqrt(vecX * vecX + vecY * vecY);
        // A fling that ends exactly on the centre has no radius; it is consumed without moving the
        // menu.
        if (dist == 0) {
            return true;
        }
        float speed = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
        // angular speed: the part of the velocity across the radius, over the radius
        double velocity = speed * Math.sin(Math.atan2(vecX * velocityY - vecY * velocityX,
                vecX * velocityX + vecY * velocityY)) / dist;
        // Example: an end point at (100, 0) with velocity (0, 500) gives sin(90°) = 1 and 500 /
        // 100 = 5. Magnitudes under 3 are not treated as flings, and returning false lets
        // MenuTouchListener snap a dragged menu when the finger lifts.
        if (Math.abs(velocity) < 3) {
            return false;
        }
        // The speed is clamped to the range -158 to 158 before the animator is built.
        velocity = Math.max(-158, Math.min(158, velocity));
        menu.createFlingAnimator(velocity).start();
        return true;
    }
}
