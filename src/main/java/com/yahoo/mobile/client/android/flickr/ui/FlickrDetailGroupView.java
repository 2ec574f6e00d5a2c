/*
 * Touch handling for a paged detail body: onInterceptTouchEvent takes over a gesture once a touch
 * lands during a running scroll or moves across by more than it moves down plus touchSlop, and
 * onTouchEvent then measures release velocity to turn a fast horizontal fling into a swipe
 * callback. Both handlers share the inherited lastX, lastY, activePointerId and touchState fields,
 * which a down sets and an up or cancel clears, so a down must come before moves for the slop test
 * to measure from the right origin. Swipes are reported only while screen 0 is showing, and screen
 * changes go to analytics after the superclass handles them.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.GestureCallbacks;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.GestureHandler;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;

import java.util.Map;

/**
 * Detail body that reports horizontal flings to a FlickrBodySwipeCallback and tracks screen changes; it
 * takes gesture callbacks, but they always decline the event.
 */
public class FlickrDetailGroupView extends FlickrBodyScrollView implements GestureCallbacks{

    /**
     * Stays null until setOnSwipeResult is called; until then flings are still measured but
     * reported to no one.
     */
    private FlickrBodySwipeCallback swipeListener = null;
    protected GestureHandler gestureHandler;
    protected boolean scaleEnabled = false;
    protected Runnable pendingTask = new ResetRunnable(this);

    public FlickrDetailGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlickrDetailGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHapticFeedbackEnabled(false);
        if (scaleEnabled) {
            gestureHandler = new GestureHandler(context, this);
        }
    }

    /**
     * set header view
     * @param flipperHeader
     */
    public void setFlipperHeader(FlickrTapHeaderView flipperHeader){
        // The header is handed this body back, so the two reference each other; a null header
        // fails on the setBody call.
        this.flipperHeader = flipperHeader;
        this.flipperHeader.setBody(this);
    }

    public void setOnSwipeResult(FlickrBodySwipeCallback listener) {
        this.swipeListener = listener;
        // A null listener is logged as "null", so the listener can be cleared through this
        // setter.
        Logger.debug("FlickrDetailGroupView", "mOnSwipe:"+this.swipeListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        // A move while already scrolling is always intercepted.
        if (action != MotionEvent.ACTION_MOVE || touchState == 0) {
            switch (action) {
                case MotionEvent.ACTION_MOVE: {
                    // Track the active pointer position
                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    final float x;
                    final float y;
                    // When the tracked pointer is gone, findPointerIndex gives -1 and the event's
                    // first pointer is used instead.
                    if (pointerIndex >= 0) {
                        x = ev.getX(pointerIndex);
                        y = ev.getY(pointerIndex);
                    } else {
                        x = ev.getX();
                        y = ev.getY();
                    }
                    // Moves do not update lastX or lastY here, so the distance is measured from
                    // the down point; with a slop of 16, a drift of 40 across and 10 down gives 30
                    // and starts the scroll, while 20 across and 10 down gives 10 and does not.
                    final int xDiff = (int) Math.abs(lastX - x);
                    final int yDiff = (int) Math.abs(lastY - y);
                    if ((xDiff - yDiff) > touchSlop) {
                        touchState = 1;
                    }

                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    // Remember where the motion event started
                    final float x = ev.getX();
                    final float y = ev.getY();
                    lastX = x;
                    lastY = y;
                    activePointerId = ev.getPointerId(0);
                    // A touch that lands while the scroller is still animating is intercepted at
                    // once, so onTouchEvent receives that down and can abort the animation.
                    touchState = scroller.isFinished() ? 0 : 1;
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release the scroll.
                    touchState = 0;
                    activePointerId = -1;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    onPointerUp(ev);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
            }

            // With two or more pointers the event is also fed to the gesture handler, and a down
            // in that case is claimed outright.
            if(scaleEnabled) {
                if (gestureHandler != null && ev.getPointerCount() > 1) {
                    gestureHandler.onTouchEvent(ev);

                    if (action == MotionEvent.ACTION_DOWN) {
                        return true;
                    }
                }
            }
            // Otherwise the gesture is taken only once one of the cases above has set touchState
            // to 1.
            return touchState != 0;
        }
        return true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is obtained at the first event of a gesture and recycled on up, so each up
        // measures only the movements since the previous up.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Logger.debug("FlickrDetailGroupView", "event down!");

                // A down during a running scroll stops that animation before the new gesture is
                // tracked.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                // Remember where the motion event started
                lastX = x;
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:

                // Track the active pointer position
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                // Moves do no scrolling in this method; only lastX follows the active pointer,
                // falling back to the first pointer when it is missing.
                final float newX = pointerIndex >= 0 ? ev.getX(pointerIndex) : ev.getX();
                lastX = newX;
                break;
            case MotionEvent.ACTION_UP:

                final VelocityTracker velocityTracker = mVelocityTracker;
                // Units of 1000 give velocities in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);  //1000ms

                int velocityX = (int) velocityTracker.getXVelocity();
                int velocityY = (int) velocityTracker.getYVelocity();
                Logger.verbose("FlickrDetailGroupView", "velocityX:" + velocityX);

                Logger.verbose("FlickrDetailGroupView","velocityY:"+velocityY);

                // Horizontal speed must beat vertical by more than 600 px/s and itself pass 600;
                // vx -900 with vy 200 gives 700 and counts as leftward, while vx 650 with vy 100
                // gives 550 and is dropped.
                if((Math.abs(velocityX) - Math.abs(velocityY)) > 600){
                    if(velocityX > 600){
                        Logger.debug("FlickrDetailGroupView", "load previous");
                        // A rightward fling (positive x) reports 2 and a leftward one reports 1,
                        // only while screen 0 is current.
                        if(swipeListener != null && getCurrentScreen() == 0){
                            swipeListener.onSwipe(2);
                        }
                    }else if(velocityX < -600){
                        Logger.debug("FlickrDetailGroupView", "load next");
                        if(swipeListener != null && getCurrentScreen() == 0){
                            swipeListener.onSwipe(1);
                        }
                    }
                }

                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                // Release the scroll.
                touchState = 0;
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Release the scroll.
                touchState = 0;
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;
        }
        // While touchLocked is set, the event is reported as not consumed.
        return touchLocked == true ? false : true;
    }


    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleFactor = scaleGestureDetector.getScaleFactor();

        // An infinite or NaN factor is rejected before any comparison.
        if (Float.isInfinite(scaleFactor) || Float.isNaN(scaleFactor)) {
            return false;
        }

        if (scaleEnabled) {
            boolean triggered = false;
            // With scaling on, only factors of at least 1.2 pass this test, so 1.2 counts and 1.19
            // does not; a missing child for the current screen also stops here.
            if (!(scaleFactor < 1.2)) triggered = true;
            if (!triggered) return false;

            View v = getChildAt(getCurrentScreen());
            if (v == null) {
                return false;
            }
        }

        return false;
    }

    @Override
    public boolean onSingleTap(MotionEvent event) {
        return false;
    }

    /**
     * Reports the newly shown screen to analytics.
     *
     * @param    currentView
     */
    @Override
    protected void onScreenChanged(int currentView) {
        super.onScreenChanged(currentView);
        // The screen is read back through getCurrentScreen after super has run; screens other than
        // 0 and 1 send nothing.
        int currentScreen = getCurrentScreen();
        if (currentScreen==1) {
            Analytics.trackEvent("view_comment", (Map) null);
        } else if (currentScreen==0) {
            Analytics.trackScreen("_photo_details");
        }
    }
}
