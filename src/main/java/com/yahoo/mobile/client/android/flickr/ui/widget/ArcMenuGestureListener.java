/*
 * Gesture callbacks that turn drags and flings on an ArcMenu into rotation. onDown records the
 * touch point and the current rotation. Each onScroll adds the signed angle swept since the
 * previous point, and sets the rotation from the start angle plus that total, vibrating after more
 * than one itemAngle of travel. A single tap outside every child notifies the menu listener and
 * closes the menu, and any tap marks the menu tapped. A fling that is fast enough hands a capped
 * angular velocity to the menu's fling animator and starts it.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.Animator;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Floating Action/Arc menu
 */
final class ArcMenuGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * The tracking rotation from the start of a scroll event
     */
    private double totalRotation = 0;
    
    /**
     * Previous touch point. Each onScroll measures the angle from it to the new point, then stores
     * the new point here.
     */
    private float lastX;
    
    private float lastY;
    
    /**
     * Rotation at touch-down, the base that the accumulated drag angle is added to.
     */
    private double startAngle;
    
    /**
     * The current ArcMenu we're servicing gestures for
     */
    private ArcMenu menu;
    
    ArcMenuGestureListener(ArcMenu menu) {
        this.menu = menu;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // remember where the gesture started
        lastX = e.getX();
        lastY = e.getY();
        startAngle = menu.rotation;
        totalRotation = 0;
        return true;
    }
    
    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // Hit test against each child's hit rectangle; the first match ends the loop.
        Rect rect = new Rect();
        int children = menu.getChildCount();
        boolean hit = false;
        for (int i = 0; i < children; i++) {
            View c = menu.getChildAt(i);
            c.getHitRect(rect);
            if (rect.contains((int) e.getX(), (int) e.getY())) {
                hit = true;
                break;
            }
        }
        
        if (!hit) {
            if (menu.menuListener != null) {
                menu.menuListener.onOutsideTap();
            }
            menu.performAction(ArcMenuAction.CLOSE);
        }
        menu.setTapped(true);
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        
        float v1x = lastX - menu.centerX;
        float v1y = lastY - menu.centerY;
        float v2x = e2.getX() - menu.centerX;
        float v2y = e2.getY() - menu.centerY;

        double highlight = menu.itemAngle * menu.getChildCount();
        // atan2 of the cross and dot products gives the signed angle between the previous and
        // current vectors from the menu centre. For example, (10,0) to (0,10) gives atan2(100, 0)
        // = 90 degrees.
        double angle = (Math.toDegrees(Math.atan2(v1x * v2y - v1y * v2x, v2x * v1x + v2y * v1y)));
        totalRotation = totalRotation + angle;
        // Rotation is recomputed from the touch-down angle plus the running total, rounded to
        // whole degrees. It then goes through clampRotation with the span of all items, itemAngle
        // times the child count.
        menu.rotation = menu.clampRotation(startAngle + Math.round(totalRotation), highlight);

        if (Math.abs(menu.lastVibrationRotation - menu.rotation) > menu.itemAngle) {
            menu.vibrator.vibrate(1);
            menu.lastVibrationRotation = menu.rotation;
        }

        menu.requestLayout();
        lastX = e2.getX();
        lastY = e2.getY();

        return true;
    }
    
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        float v2x = e2.getX() - menu.centerX;
        float v2y = e2.getY() - menu.centerY;
        
        // fling vectors
        float vd = (float) Math.sqrt((velocityX * velocityX) + (velocityY * velocityY));
        float vpx = (float) Math.sqrt((v2x * v2x) + (v2y * v2y));
        
        // avoid div by 0
        if (vpx == 0) return true;
        
        // Fling speed times the sine of its angle to the radius, divided by the radius: the
        // angular velocity. For example, a touch at (100,0) with velocity (0,300) gives 300 * 1 /
        // 100 = 3, which is just enough to pass the check below.
        float vo = (float) (((vd * Math.sin(Math.atan2(v2x * velocityY - v2y * velocityX, v2x * velocityX + v2y * velocityY)))) / vpx);

        // ignore slow flings
        if (Math.abs(vo) < 3) return false;

        // cap us out so we don't go crazy with flings
        if (vo > 158) vo = 158;
        if (vo < -158) vo = -158;

        Animator rotationAnimator = menu.createFlingAnimator(vo);

        rotationAnimator.start();

        return true;
    }
}
