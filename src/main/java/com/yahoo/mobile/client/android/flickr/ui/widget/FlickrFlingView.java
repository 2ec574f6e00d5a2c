/*
 * FrameLayout that turns a fast horizontal fling into a swipe callback while leaving other touches
 * to its children. onInterceptTouchEvent watches each gesture and takes it over once horizontal
 * travel beats vertical travel by more than the touch slop; later events then reach onTouchEvent,
 * which passes them to handleTouchEvent. On lift, handleTouchEvent measures x velocity and calls
 * onSwipe(2) above 600 px/s or onSwipe(1) below -600 px/s. Both paths share the anchor point,
 * active pointer id, drag state and one VelocityTracker; locked stops interception and swipes, and
 * a disabled view consumes every event.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.flickr.ui.FlickrBodySwipeCallback;

public class FlickrFlingView extends FrameLayout {

    private static String TAG = "FlickrFlingView";

    FlickrBodySwipeCallback swipeCallback;

    /**
     * Anchor point: set on down, moved to the remaining finger by onPointerUp, and downX follows
     * the latest x during moves in handleTouchEvent.
     */
    protected float downX;
    protected float downY;
    /**
     * Last measured horizontal speed in pixels per second; positive means moving right.
     */
    protected int velocityX;

    protected static final int STATE_NORMAL = 0;
    protected static final int STATE_DRAGGING = 1;

    protected int dragState = STATE_NORMAL;

    protected VelocityTracker velocityTracker;
    /**
     * -1 means no pointer is being followed.
     */
    protected int activePointerId = -1;
    /**
     * Set from the platform's scaled touch slop, so small jitter does not start a drag.
     */
    protected int touchSlop;

    /**
     * While true, nothing is intercepted and no swipe callback fires.
     */
    protected boolean locked = false;

    public FlickrFlingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    
    public void setFlickrBodySwipeCallBack(FlickrBodySwipeCallback c) {
    	swipeCallback = c;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (isEnabled()) {

            // If we're locked, then don't try to intercept anything.
            if (locked) {
                return false;
            }

            final int action = event.getAction();

            // Once dragging, moves are claimed at once without feeding the tracker here.
            if ((action == MotionEvent.ACTION_MOVE) && (dragState != STATE_NORMAL)) {

                return true;
            }

            // Obtained lazily because handleTouchEvent recycles and nulls it at the end of each
            // gesture.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);

            switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float mx = event.getX();
                final float my = event.getY();
                downX = mx;
                downY = my;
                activePointerId = event.getPointerId(0);
                dragState = STATE_NORMAL;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                final VelocityTracker velocityTracker = this.velocityTracker;
                // A unit of 1000 ms gives the velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                final float xVelocity = velocityTracker.getXVelocity();
                
                velocityX = (int) xVelocity;

                dragState = STATE_NORMAL;
                activePointerId = -1;
                break;

            case MotionEvent.ACTION_MOVE:
                // If the followed pointer is gone the index is -1, so the first pointer's position
                // is used.
                final int index = event.findPointerIndex(activePointerId);
                final float mmx;
                final float my;

                if (index >= 0) {
                    mmx = event.getX(index);
                    my = event.getY(index);
                } else {
                    mmx = event.getX();
                    my = event.getY();
                }

                final int xSlop = (int) Math.abs(downX - mmx);
                final int ySlop = (int) Math.abs(downY - my);
                // Horizontal travel minus vertical: a down at (100, 200) and a move to (130, 205)
                // give 30 - 5 = 25, which starts a drag with a touch slop of 16.
                final int totalSlop = xSlop - ySlop;

                if (totalSlop > touchSlop) {
                    dragState = STATE_DRAGGING;
                    if (!locked) {
                    }
                }
                break;
            }

            // True from the first qualifying move on, which diverts the rest of the gesture to
            // onTouchEvent.
            return dragState != STATE_NORMAL;

        } else {
            // A disabled view claims every event so its children get none.
            return true;
        }

    }

    protected void onPointerUp(MotionEvent ev) {
        // Extracts which pointer lifted from the index bits of the action.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            downX = ev.getX(newPointerIndex);
            downY = ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
            // Cleared so the new finger's velocity is not mixed with the old one's samples.
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isEnabled()) {
            handleTouchEvent(event);

            // The event is still tracked, but a locked view reports it as not consumed.
            if (locked) {
                return false;
            }

        } else {
            return true;
        }

        return true;
    }

    public void handleTouchEvent(MotionEvent event) {

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        int action = event.getAction(); 
        float x = event.getX();
        float y = event.getY();

        switch (action) {

        case MotionEvent.ACTION_DOWN:

            Log.d(TAG, "event down!");
            downX = x;
            activePointerId = event.getPointerId(0);
            break;

        case MotionEvent.ACTION_POINTER_UP:
            onPointerUp(event);
            break;

        case MotionEvent.ACTION_UP: {
            Log.d(TAG, "event : up");
            final VelocityTracker velocityTracker = this.velocityTracker;
            velocityTracker.computeCurrentVelocity(1000);
            final float xVelocity = velocityTracker.getXVelocity();
            velocityX = (int) xVelocity;
            
            Log.d(TAG, "velocityX:" + velocityX);
            
            if (!locked && swipeCallback != null) {
            	// 800 px/s gives onSwipe(2), -700 gives onSwipe(1); 300, or exactly ±600, gives
            	// none.
            	if (velocityX > 600) {
            		swipeCallback.onSwipe(2);
                } else if (velocityX < -600) {
                    swipeCallback.onSwipe(1);
                }
            }
            
            if (this.velocityTracker != null) {
                // Recycled and nulled so the next gesture obtains a fresh tracker.
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }
            dragState = STATE_NORMAL;
            activePointerId = -1;
            
            break;
        }

        case MotionEvent.ACTION_MOVE:

            final int index = event.findPointerIndex(activePointerId);

            final float mmX = index >= 0 ? event.getX(index) : event.getX();

            final int deltaX = (int) (downX - mmX);
            // The anchor advances on every move, so it always holds the previous x.
            downX = mmX;
            
            if (!locked) {

            }

            break;

        case MotionEvent.ACTION_CANCEL:
            // A cancel only resets state; it never triggers a swipe.
            dragState = STATE_NORMAL;
            activePointerId = -1;
            break;
        }

    }

}
