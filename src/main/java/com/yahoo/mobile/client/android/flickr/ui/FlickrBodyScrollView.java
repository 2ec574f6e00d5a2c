/*
 * Keeps one scroll position over a row of full-width children; currentScreen names the screen
 * shown or being snapped to, and a Scroller animates every snap, which ends in settle. Touches are
 * claimed in onInterceptTouchEvent once a drag is mostly horizontal and past the touch slop;
 * handleMotionEvent then drags by finger movement and snaps on release. In circular mode
 * layoutCenter records which screen sits at scroll 0. It lags behind currentScreen during a snap
 * and is brought level by settle or by the next snap, which re-lay the children without a visible
 * jump. Listeners hear of a change when a snap starts, not when it ends.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal pager body: every child is one screen as wide as this view, a drag moves between
 * neighbouring screens and a release snaps to one. A header bar (FlickrHeaderScrollView) may be
 * linked through flipperHeader; it follows the drags and is told the screen on every snap, and it
 * sends its own drags and title clicks back through handleMotionEvent and snapToTitle.
 * <p>
 * In circular mode (three or more children) the screen before the first is the last one: children
 * are laid out around the current screen, one slot to the left for the previous screen and one to
 * the right for the next.
 */
public class FlickrBodyScrollView extends ViewGroup {

    /** Told the index of the screen a snap lands on. */
    public interface FlipperScreenChangedListener {
        void onScreenChanged(int screen);
    }

    /** Told of every scroll of the body and of the screen where each snap settles. */
    public interface BodyScrollListener {
        /**
         * Receives every scroll change, including the jump back to 0 when settle re-centres a
         * circular layout.
         */
        void onScroll(int scrollX);

        /**
         * Called from settle, once per finished or stopped snap, after the scroll rests on the
         * screen.
         */
        void onScrollFinished(int currentScreen);
    }

    /**
     * REST means no drag is in progress; SCROLLING means this view owns the gesture, or a snap was
     * running when the finger went down.
     */
    protected static final int TOUCH_STATE_REST = 0;
    protected static final int TOUCH_STATE_SCROLLING = 1;
    /** A release faster than this (pixels per second) moves one screen whatever the drag length. */
    protected static final int SNAP_VELOCITY = 600;
    /**
     * With no valid pointer id, findPointerIndex returns a negative index and the code falls back
     * to the first pointer.
     */
    private static final int INVALID_POINTER = -1;

    protected Scroller scroller;
    /** Tracker of this class's own drags. */
    protected VelocityTracker velocityTracker;
    /** Tracker a subclass may keep for its own touch handling. */
    protected VelocityTracker mVelocityTracker;
    protected int touchState = TOUCH_STATE_REST;
    protected int activePointerId = INVALID_POINTER;
    /**
     * lastX and lastY hold where the gesture started, or where another pointer took over, for the
     * slop test. lastMotionX is the x already applied to the scroll, so each move scrolls only by
     * the new distance.
     */
    protected float lastX;
    protected float lastY;
    protected float lastMotionX;
    /**
     * Both come from ViewConfiguration in the constructor, already scaled for the screen density.
     */
    protected int touchSlop;
    protected int maximumVelocity;
    /** While true the body declines touches, so they pass on to the parent. */
    protected boolean touchLocked = false;
    /** Horizontal speed of the release that started the current snap; positive is to the right. */
    protected int velocityX;
    protected FlickrHeaderScrollView flipperHeader;
    protected BodyScrollListener scrollListener;

    /**
     * During a snap this already holds the target screen.
     */
    private int currentScreen = 0;
    /** The screen the children were laid out around (circular mode). */
    private int layoutCenter = 0;
    private boolean flippingEnabled = true;
    private boolean circular = false;
    private final List<FlipperScreenChangedListener> screenChangedListeners =
            new ArrayList<FlipperScreenChangedListener>();

    public FlickrBodyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlickrBodyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context, new ScrollInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Replaces the scroller; a snap running on the old one is no longer followed by computeScroll.
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller = new Scroller(getContext(), interpolator);
    }

    public void setFlippingEnabled(boolean enabled) {
        flippingEnabled = enabled;
    }

    /**
     * Centres the layout on the current screen, so after the switch between slot schemes it still
     * rests at its position.
     */
    public void setCircular(boolean circular) {
        this.circular = circular;
        layoutCenter = currentScreen;
        requestLayout();
    }

    public void addScreenChangedListener(FlipperScreenChangedListener listener) {
        // Null and already-added listeners are ignored, so each listener is told once per change.
        if (listener != null && !screenChangedListeners.contains(listener)) {
            screenChangedListeners.add(listener);
        }
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /** Shows the screen at once, before or after layout, and tells the listeners if it changed. */
    public void setCurrentScreen(int screen) {
        int count = getChildCount();
        // With no children yet the index is kept as given, so a screen chosen before inflation is
        // scrolled to by onLayout once children exist.
        if (count > 0) {
            screen = Math.max(0, Math.min(screen, count - 1));
        }
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        boolean changed = screen != currentScreen;
        currentScreen = screen;
        // In circular mode this puts the screen in slot 0 before the scroll is set; outside
        // circular mode the centre is not read.
        layoutCenter = screen;
        layoutScreens();
        scrollTo(restingScrollX(screen), 0);
        if (flipperHeader != null) {
            flipperHeader.setToTitle(screen);
        }
        // The header is moved to the title either way, but listeners are told only of a real
        // change.
        if (changed) {
            onScreenChanged(screen);
        }
    }

    /** The screen to show first. */
    public void setDefaultScreen(int screen) {
        setCurrentScreen(screen);
    }

    public boolean isFirstScreen() {
        // In circular mode neither end exists, so both tests are false and snaps wrap around.
        return !isCircular() && currentScreen <= 0;
    }

    public boolean isLastScreen() {
        return !isCircular() && currentScreen >= getChildCount() - 1;
    }

    private boolean isCircular() {
        // Fewer than three children cannot fill the left, centre and right slots with different
        // screens, so two children stay linear.
        return circular && getChildCount() >= 3;
    }

    private int previousScreen() {
        int count = getChildCount();
        // Example with four children: from screen 0 the circular previous screen is (0 - 1 + 4) %
        // 4 = 3. Outside circular mode the result can be -1 or count, so callers check
        // isFirstScreen or isLastScreen first.
        return isCircular() ? (currentScreen - 1 + count) % count : currentScreen - 1;
    }

    private int nextScreen() {
        int count = getChildCount();
        return isCircular() ? (currentScreen + 1) % count : currentScreen + 1;
    }

    /** Slot of a screen relative to the layout centre: -1 left, 0 centre, 1 right (circular). */
    private int slotOf(int screen) {
        if (!isCircular()) {
            return screen;
        }
        int count = getChildCount();
        // Example with four children centred on 0: screens 0, 1, 2 and 3 get slots 0, 1, 2 and -1,
        // so the last screen sits left of the first. Adding count keeps the modulo operand
        // non-negative.
        return ((screen - layoutCenter + count + 1) % count) - 1;
    }

    private int restingScrollX(int screen) {
        // In circular mode the centre screen rests at scroll 0 and its neighbours at minus or plus
        // one width.
        return slotOf(screen) * getWidth();
    }

    /** Called when a snap or setCurrentScreen lands on another screen. */
    protected void onScreenChanged(int currentView) {
        // The list is copied first, so a listener may add listeners while being told.
        for (FlipperScreenChangedListener listener : new ArrayList<FlipperScreenChangedListener>(screenChangedListeners)) {
            listener.onScreenChanged(currentView);
        }
    }

    public void snapToNext() {
        if (!isLastScreen()) {
            snapToScreen(nextScreen());
        }
    }

    public void snapToPrevious() {
        if (!isFirstScreen()) {
            snapToScreen(previousScreen());
        }
    }

    /** Snaps to the screen of a header title; without animation it jumps straight there. */
    public void snapToTitle(int index, boolean animate) {
        if (getChildCount() == 0) {
            return;
        }
        int screen = Math.max(0, Math.min(index, getChildCount() - 1));
        if (animate) {
            snapToScreen(screen);
        } else {
            setCurrentScreen(screen);
        }
    }

    /**
     * Picks the screen a release lands on: a fast enough release moves one screen in its
     * direction, a slow one goes to the screen most of the view shows.
     */
    protected void snapToScreenByIndex(int velocity) {
        int width = getWidth();
        int target = currentScreen;
        // Positive velocity means the finger moved right, which reveals the screen on the left.
        if (velocity > SNAP_VELOCITY && !isFirstScreen()) {
            target = previousScreen();
        } else if (velocity < -SNAP_VELOCITY && !isLastScreen()) {
            target = nextScreen();
        } else if (width > 0) {
            // Example with width 1080: a slow release 600 px past the current screen's rest
            // exceeds 540 and goes to the next screen, while 500 px snaps back.
            int delta = getScrollX() - restingScrollX(currentScreen);
            if (delta > width / 2 && !isLastScreen()) {
                target = nextScreen();
            } else if (delta < -width / 2 && !isFirstScreen()) {
                target = previousScreen();
            }
        }
        snapToScreen(target);
    }

    protected void snapToScreen(int whichScreen) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        whichScreen = Math.max(0, Math.min(whichScreen, count - 1));
        // A circular layout can still be centred on the screen an earlier snap left from.
        // Re-centring on currentScreen and keeping the same offset from its rest leaves the
        // picture unchanged while the slots become valid again.
        if (isCircular() && layoutCenter != currentScreen) {
            int offset = getScrollX() - restingScrollX(currentScreen);
            layoutCenter = currentScreen;
            layoutScreens();
            scrollTo(offset, 0);
        }
        boolean changed = whichScreen != currentScreen;
        if (flipperHeader != null && changed) {
            // True tells the header that the target lies to the left of the current screen.
            flipperHeader.setSwipeDirection(slotOf(whichScreen) < slotOf(currentScreen));
        }
        // From here on getCurrentScreen reports the target, while layoutCenter still holds the old
        // centre until settle.
        currentScreen = whichScreen;
        // restingScrollX still uses the old centre here, which matches where the children are laid
        // out now.
        int delta = restingScrollX(whichScreen) - getScrollX();
        int width = Math.max(1, getWidth());
        // 400 ms per full width, kept between 200 and 600 ms: half a width gives 200 ms and two
        // widths are capped at 600 ms. The width floor of 1 avoids dividing by zero before layout.
        int duration = Math.min(600, Math.max(200, Math.abs(delta) * 400 / width));
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // The scroll then advances frame by frame in computeScroll.
        scroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();
        if (flipperHeader != null) {
            flipperHeader.snapToTitle(whichScreen, 0);
        }
        if (changed) {
            // Listeners hear of the change as the snap begins.
            onScreenChanged(whichScreen);
        }
    }

    /** Stops a running snap and puts the current screen in place. */
    public void stopAnimation() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            // settle also reports onScrollFinished, so a stopped snap ends like a completed one.
            settle();
        }
    }

    private void settle() {
        // Re-centring moves the screen from slot -1 or 1 to slot 0 and the scroll to 0 in one
        // step, so nothing moves on screen.
        if (isCircular() && layoutCenter != currentScreen) {
            layoutCenter = currentScreen;
            layoutScreens();
        }
        scrollTo(restingScrollX(currentScreen), 0);
        if (scrollListener != null) {
            scrollListener.onScrollFinished(currentScreen);
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true for each frame of a running scroll, including the last one,
        // where isFinished turns true and settle runs once.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            if (scroller.isFinished()) {
                settle();
            }
            // Requests another frame, which calls computeScroll again until the scroller stops
            // returning true.
            postInvalidate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(l);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Every child gets exactly this view's width. Heights are exact too unless this view's own
        // height is unspecified, as in a vertical scrolling parent, and then children choose their
        // own height.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                        ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutScreens();
        // A layout pass during a snap leaves the scroll to the Scroller, so the animation is not
        // cut short.
        if (scroller.isFinished()) {
            scrollTo(restingScrollX(currentScreen), 0);
        }
    }

    private void layoutScreens() {
        int width = getWidth();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Gone children are not placed, but they keep their index and slot, so screen numbers
            // do not shift.
            if (child.getVisibility() != View.GONE) {
                int childLeft = slotOf(i) * width;
                // Each child starts at the top and takes its measured height, which may differ
                // from this view's height.
                child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture to the children or the parent.
        if (!flippingEnabled || touchLocked) {
            return false;
        }
        final int action = ev.getActionMasked();
        // Once a drag is claimed, further moves are taken without re-testing.
        if (action == MotionEvent.ACTION_MOVE && touchState != TOUCH_STATE_REST) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                lastMotionX = lastX;
                activePointerId = ev.getPointerId(0);
                // A finger landing on a running snap claims the gesture at once, so the page can
                // be caught mid-flight.
                touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                float x = index >= 0 ? ev.getX(index) : ev.getX();
                float y = index >= 0 ? ev.getY(index) : ev.getY();
                int xDiff = (int) Math.abs(x - lastX);
                int yDiff = (int) Math.abs(y - lastY);
                // The drag is claimed only when horizontal movement passes the slop and beats the
                // vertical, leaving vertical gestures to scrolling children. Moving lastMotionX to
                // the point where the slop was crossed keeps the first drag step from jumping by
                // the slop distance.
                if (xDiff > touchSlop && xDiff > yDiff) {
                    touchState = TOUCH_STATE_SCROLLING;
                    lastMotionX = x;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchState = TOUCH_STATE_REST;
                activePointerId = INVALID_POINTER;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;
        }
        return touchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchLocked) {
            return false;
        }
        if (!flippingEnabled) {
            return super.onTouchEvent(ev);
        }
        // The header is moved first, while lastMotionX still holds the previous position; after
        // handleMotionEvent updates it, the difference would be zero.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && flipperHeader != null) {
            int index = ev.findPointerIndex(activePointerId);
            float x = index >= 0 ? ev.getX(index) : ev.getX();
            flipperHeader.scrollByFraction((int) (lastMotionX - x), 0);
        }
        handleMotionEvent(ev);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Drags and snaps the body with the given touch events; the header forwards its own drags
     * here, so this does not move the header.
     */
    public void handleMotionEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            // Obtained lazily and recycled on up or cancel, so a tracker exists only during a
            // gesture.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A finger down halts and settles any running snap, so the drag starts from a rest
                // position.
                stopAnimation();
                lastX = ev.getX();
                lastY = ev.getY();
                lastMotionX = lastX;
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                float x = index >= 0 ? ev.getX(index) : ev.getX();
                // Positive when the finger moves left, which scrolls toward the next screen.
                int deltaX = (int) (lastMotionX - x);
                lastMotionX = x;
                touchState = TOUCH_STATE_SCROLLING;
                dragBy(deltaX);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Pixels per second, capped at the platform's maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                velocityX = (int) velocityTracker.getXVelocity();
                snapToScreenByIndex(velocityX);
                releaseTracker();
                touchState = TOUCH_STATE_REST;
                activePointerId = INVALID_POINTER;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture animates back to the current screen.
                snapToScreen(currentScreen);
                releaseTracker();
                touchState = TOUCH_STATE_REST;
                activePointerId = INVALID_POINTER;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;
        }
    }

    /** Scrolls by a drag step, kept between the first and the last screen it may reach. */
    private void dragBy(int deltaX) {
        int width = getWidth();
        int count = getChildCount();
        if (count == 0 || width == 0) {
            return;
        }
        int min;
        int max;
        if (isCircular()) {
            int rest = restingScrollX(currentScreen);
            // In circular mode the drag is held within one width on either side of the current
            // screen's rest, which is where its neighbours lie.
            min = isFirstScreen() ? rest : rest - width;
            max = isLastScreen() ? rest : rest + width;
        } else {
            // Linear mode allows the whole strip: for three screens 1000 px wide, 0 to 2000.
            min = 0;
            max = (count - 1) * width;
        }
        int target = Math.max(min, Math.min(max, getScrollX() + deltaX));
        if (target != getScrollX()) {
            scrollTo(target, 0);
        }
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** When the active pointer goes up, another pointer takes over the drag. */
    protected void onPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // The replacement is pointer 0, or pointer 1 when pointer 0 is the one lifting.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            if (newPointerIndex < ev.getPointerCount()) {
                // Its position becomes the new reference, so the drag goes on without a jump.
                lastX = ev.getX(newPointerIndex);
                lastY = ev.getY(newPointerIndex);
                lastMotionX = lastX;
                activePointerId = ev.getPointerId(newPointerIndex);
            } else {
                activePointerId = INVALID_POINTER;
            }
            if (velocityTracker != null) {
                // Clearing the history keeps the two pointers' positions from being read as one
                // fast movement.
                velocityTracker.clear();
            }
        }
    }
}
