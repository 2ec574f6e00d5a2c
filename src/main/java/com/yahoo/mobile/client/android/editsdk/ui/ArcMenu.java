package com.yahoo.mobile.client.android.editsdk.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.HashSet;
import java.util.Set;

/**
 * A menu view class with a rotating arc interface.
 */
public class ArcMenu extends ViewGroup {

    // represents the radius (distance from the center) to place child views
    private double radius = 0.0;

    // angle in degrees between neighbouring items
    double angleStep;

    // angle in degrees clockwise from 0 at which to anchor the arc (place view at position 0)
    double baseAngle = 270.0;

    // angle in degrees at which the selected item settles
    double targetAngle = 90.0;

    // rotation at the start of a fling and the distance the fling travels
    double flingStartRotation;
    double flingDelta;

    // center coordinate
    int centerX = 0;
    int centerY = 0;

    // the offset rotation of the arc from the base angle
    double rotation = 0.0;

    private Set<Integer> laidOutIndices;

    // layout listener and selection listener
    private ItemPositionListener layoutListener;
    SelectionListener selectionListener;

    // gesture detector
    GestureDetector gestureDetector;

    // menu mode and state listener
    private int arcLocation = ArcLocation.LEFT;
    StateListener stateListener;

    Vibrator vibrator;

    int selectedIndex = -1;

    // max counts
    int maxItems = 10;

    /* Touch event and view dragging states */

    double touchAngle = 0.0;

    // touch device locations
    private float touchDownX = 0.0F;
    private float touchDownY = 0.0F;

    private boolean slopExceeded = false;
    boolean dragging = false;
    private int touchSlop;
    boolean tapPending = false;
    boolean tapped = false;
    boolean animating = false;
    private boolean expanding = false;

    /**
     * Static accessors let the listener classes reach this menu's private state; the menu and flag
     * arguments are passed through and the flag is not consulted.
     */
    static double wrapAngle(ArcMenu menu, double degrees, double size) {
        return normalizeAngle(degrees, size);
    }

    static void showChildren(ArcMenu menu, boolean flag) {
        // Always shows the children, whatever the flag says.
        menu.setChildrenVisible(true);
    }

    static boolean stopAnimating(ArcMenu menu, boolean flag) {
        menu.animating = false;
        return false;
    }

    static boolean stopDragging(ArcMenu menu, boolean flag) {
        menu.dragging = false;
        return false;
    }

    static boolean markTapped(ArcMenu menu, boolean flag) {
        menu.tapped = true;
        return true;
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(new MenuTouchListener(this, (byte) 0));
        setWillNotDraw(false);

        int vpres = context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE);
        if (vpres == PackageManager.PERMISSION_GRANTED) {
            vibrator = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
        } else {
            vibrator = null;
        }

        // Zero items means angleStep becomes 360, so every angle helper still has a non-zero range
        // before the caller sets a real count.
        setMaxItems(0);
        // Sized from maxItems at construction; the set grows if more children are laid out later.
        laidOutIndices = new HashSet<Integer>(maxItems);

        final ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();

        gestureDetector = new GestureDetector(getContext(), new MenuGestureListener(this, (byte) 0));

        setChildrenDrawingOrderEnabled(true);
    }

    public ArcMenu(Context context) {
        this(context, null);
    }

    /**
     * Set views to be visible/invisible.
     *
     * @param visible indicates whether it is visible or not.
     */
    private void setChildrenVisible(boolean visible) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns the rotation used to swing the arc in or out for the given location.
     *
     * @param arcOrientation orientation of the arc.
     * @return rotation in degrees.
     */
    private static double getModeAngle(int arcOrientation) {
        // arcOrientation is one-based; a value below 1 indexes out of range and throws.
        switch (ArcSwitchMaps.LOCATION_CASES[arcOrientation - 1]) {
            case 1:
                return 180.0;
            case 2:
                return -180.0;
            default:
                return 0.0;
        }
    }

    /**
     * Animates the arc into the provided menu state.
     *
     * @param newState the menu state to animate to; 0 is ignored.
     */
    public final void animateToState(int newState) {
        if (newState == 0) {
            return;
        }

        // newState is one-based, matching the early return for 0.
        switch (ArcSwitchMaps.STATE_CASES[newState - 1]) {
            case 1:
                if (!animating) {

                    expanding = true;

                    animating = true;
                    setVisibility(View.VISIBLE);
                    setChildrenVisible(false);

                    // target rotation for the given menu mode
                    double targetRotation = getModeAngle(arcLocation);
                    // Pre-rotates by the mode angle so the animator can swing back by the same
                    // amount, bringing the arc in from off screen. With 10 items angleStep is 36,
                    // so the range is 360 and a rotation of 0 plus 180 stays 180.
                    rotation = normalizeAngle(rotation + targetRotation, angleStep * getChildCount());

                    // The children stay hidden until the end listener shows them once the swing
                    // finishes or is cancelled.
                    ValueAnimator rotationAnim = createRotationAnimator(-targetRotation);
                    rotationAnim.addListener(new MenuAnimationEndListener(this));
                    rotationAnim.start();
                }
                return;
            case 2:
                if (!animating) {
                    expanding = false;

                    animating = true;

                    double closeAngle = getModeAngle(arcLocation);
                    // Captured before the collapse animator starts changing rotation, so the close
                    // listener can restore it.
                    double currentRotation = rotation;

                    ValueAnimator collapseAnim = createRotationAnimator(closeAngle);
                    collapseAnim.addListener(new CloseAnimationListener(this, currentRotation));
                    collapseAnim.start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set max items.
     *
     * @param maxItems maximum items to set.
     */
    public final void setMaxItems(int maxItems) {
        this.maxItems = maxItems < 0 ? 0 : maxItems;
        // Example: 10 items give 36 degrees per step; 0 or a negative count gives one full 360
        // step.
        this.angleStep = this.maxItems > 0 ? 360.0 / this.maxItems : 360.0;
    }

    /**
     * Set the target angle at which the selected item should settle.
     *
     * @param targetAngle the target angle to set
     */
    public final void setTargetAngle(double targetAngle) {
        this.targetAngle = normalizeAngle(targetAngle, 360.0);
    }

    /**
     * Store the selection listener.
     *
     * @param listener selection listener.
     */
    public final void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Store the layout listener.
     *
     * @param listener layout listener.
     */
    public final void setLayoutListener(ItemPositionListener listener) {
        this.layoutListener = listener;
    }

    /**
     * Store the state listener.
     *
     * @param listener state listener.
     */
    public final void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Sets arc menu mode.
     *
     * @param mode menu mode to set.
     */
    public final void setArcLocation(int mode) {
        this.arcLocation = mode;
        updateCenter();
    }

    /**
     * Set the base angle to anchor the arc to.
     *
     * @param baseAngle angle to set.
     */
    public final void setBaseAngle(double baseAngle) {
        this.baseAngle = baseAngle;
    }

    /**
     * Rotates the arc so that the given child is selected.
     *
     * @param child child view that is being selected.
     */
    public final void selectView(View child) {
        final int index = indexOfChild(child);
        // Views that are not children are ignored, so no listener call or index change happens.
        if (index < 0 || index >= getChildCount()) {
            return;
        }

        animateToIndex(index, true);

        if (selectionListener != null) {
            // The listener receives the new index first and the previous selection second.
            selectionListener.onSelectionChanged(index, selectedIndex);
        }

        selectedIndex = index;
    }

    /**
     * Sets the selected index without animating.
     *
     * @param index index to set.
     */
    public final void setSelectedIndex(int index) {
        animateToIndex(index, false);
        selectedIndex = index;
    }

    /**
     * Selects the index without animating.
     *
     * @param index index to set.
     * @param animate ignored.
     */
    public final void selectIndex(int index, boolean animate) {
        animateToIndex(index, false);
        selectedIndex = index;
    }

    /**
     * Rotates to the provided index.
     *
     * @param index index to rotate to.
     * @param animateToPosition whether to animate the rotation.
     */
    private void animateToIndex(int index, boolean animateToPosition) {
        final int childCount = getChildCount();

        if (index < 0 || index >= childCount) {
            // The message is built but never used; out-of-range indices simply return.
            new StringBuilder().append("child index out of bounds: ").append(index);
            return;
        }

        // calculate the offset index from the proposed index
        int rotationIndex = getRotationIndex();
        // Converts an absolute child index into a slot relative to the current rotation. Example:
        // index 2 with rotation index 8 of 10 children gives slot 4.
        int offsetIndex = wrapIndex(index - rotationIndex, childCount);

        // get the angle for the child at the provided index
        double fullRange = angleStep * childCount;
        double childAngle = getItemAngle(offsetIndex, fullRange);

        // Exact equality is compared, so a child already settled on the target angle triggers no
        // rotation.
        if (childAngle != targetAngle) {
            if (!animateToPosition) {
                // The immediate path wraps within the child range; the animated path below rotates
                // by the raw difference.
                rotation = normalizeAngle(rotation + targetAngle - childAngle, fullRange);
                requestLayout();
            } else {
                final ValueAnimator rotationAnim = createRotationAnimator(targetAngle - childAngle);
                rotationAnim.start();
            }
        }
    }

    /**
     * Sets radius of arc.
     *
     * @param radius radius of arc.
     */
    public final void setRadius(double radius) {
        this.radius = radius;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCenter();
    }

    /**
     * Updates center location.
     */
    private void updateCenter() {
        // Puts the arc's center on the matching view edge, so half of the circle lies outside the
        // view.
        switch (ArcSwitchMaps.LOCATION_CASES[arcLocation - 1]) {
            case 1:
                centerX = getWidth();
                centerY = getHeight() / 2;
                return;
            case 2:
                centerX = 0;
                centerY = getHeight() / 2;
                return;
            case 3:
                centerX = getWidth() / 2;
                centerY = 0;
                return;
            case 4:
                centerX = getWidth() / 2;
                centerY = getHeight();
                return;
            default:
                return;
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        // the selected child is drawn last, its neighbours alternate outwards before it
        int pos = selectedIndex < 0 || selectedIndex >= childCount ? 0 : selectedIndex;
        int rotationIndex = wrapIndex(pos + (childCount / 2), childCount);
        // Even draw positions step forwards and odd ones backwards from the start. Example:
        // starting at 5, positions 0, 1, 2, 3 map to 5, 4, 6, 3.
        int newDrawingIndex = rotationIndex + (index % 2 == 0 ? index / 2 : -index / 2 - 1);
        return wrapIndex(newDrawingIndex, childCount);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Up or cancel resets the gesture state so the next touch starts fresh.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            slopExceeded = false;
            dragging = false;
            tapped = false;
            return false;
        } else if (action == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            slopExceeded = false;
            dragging = false;
            tapped = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Once the slop is exceeded, every later move is intercepted and goes to this view's
            // touch handling as a drag.
            if (slopExceeded) {
                return true;
            }

            float x = event.getX();
            float y = event.getY();
            double dist = Math.sqrt((x - touchDownX) * (x - touchDownX) + (y - touchDownY) * (y - touchDownY));

            if (dist > touchSlop) {
                slopExceeded = true;
                dragging = true;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        final int childCount = getChildCount();

        int rotationIndex = getRotationIndex();

        // iterate child views and position them around the circle
        laidOutIndices.clear();
        // At most maxItems children are placed, starting from the child at the rotation index.
        for (int i = 0; i < Math.min(maxItems, childCount); i++) {
            int index = wrapIndex(rotationIndex + i, childCount);
            View child = getChildAt(index);

            double itemAngle = getItemAngle(i, 360.0);

            // hide/show the child depending on it's position
            if (animating) {
                switch (ArcSwitchMaps.LOCATION_CASES[arcLocation - 1]) {
                    case 1:
                        if (expanding) {
                            // While animating, children show or hide as they cross an edge of the
                            // visible half, so the arc appears to sweep in or out.
                            if ((itemAngle > 360.0 - angleStep / 2.0) || (itemAngle < 90.0)) {
                                child.setVisibility(View.VISIBLE);
                            }
                        } else if ((itemAngle > angleStep / 2.0) && (itemAngle < (180.0 - angleStep / 2.0))) {
                            child.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if (expanding) {
                            if ((itemAngle > 360.0 - angleStep / 2.0) || (itemAngle < angleStep / 2.0)) {
                                child.setVisibility(View.VISIBLE);
                            }
                        } else if ((itemAngle > angleStep / 2.0 + 180.0) && (itemAngle < angleStep / 2.0 + angleStep + 180.0)) {
                            child.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }

            // calculate the coordinates of the item
            int x = ((int) (radius * Math.sin(Math.toRadians(itemAngle)))) + centerX;
            int y = -((int) (radius * Math.cos(Math.toRadians(itemAngle)))) + centerY;

            measureChild(child, 0, 0);
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();


            int layoutX;
            int layoutY;

            if (arcLocation == ArcLocation.LEFT) {
                // With a left arc the item's right edge is anchored near the arc point, so labels
                // grow away from it.
                layoutX = x - ((childW - childH / 2));
                layoutY = y - childH / 2;
            } else {
                layoutX = x - childH / 2;
                layoutY = y - childH / 2;
            }

            child.layout(layoutX, layoutY, layoutX + childW, layoutY + childH);
            if (layoutListener != null) {

                // notify any layout listeners
                layoutListener.onAngleChanged(index, targetAngle - itemAngle);
            }

            // Records the index so the pass below can skip this child.
            if (!laidOutIndices.contains(index)) {
                laidOutIndices.add(index);
            }
        }
        for (int i = 0; i < childCount; i++) {
            if (!laidOutIndices.contains(i)) {
                // Children beyond maxItems get an empty frame so they take no space and receive no
                // taps.
                getChildAt(i).layout(0, 0, 0, 0);
            }
        }
    }

    /**
     * Current rotation index.
     *
     * @return rotation index.
     */
    final int getRotationIndex() {
        // Whole steps of rotation, negated. Example: a rotation of -72 with a 36 step gives index
        // 2.
        return -((int) (rotation / angleStep));
    }

    /**
     * Calculates item angle at the provided index.
     *
     * @param index index to get angle at.
     * @param fullRange degrees range (e.g. -90 to 270 = 360 degrees).
     * @return angle.
     */
    private double getItemAngle(int index, double fullRange) {
        // Only the rotation within one step is added; whole steps are covered by shifting the
        // child index instead.
        double offset = normalizeAngle(rotation, angleStep);
        return normalizeAngle(index * angleStep + offset + baseAngle, fullRange);
    }

    /**
     * Creates rotation animator.
     *
     * @param targetOffset the offset to rotate the arc by
     * @return ValueAnimator for the rotation value
     */
    private ValueAnimator createRotationAnimator(double targetOffset) {
        final int childCount = getChildCount();
        final ValueAnimator rotationAnim = ValueAnimator.ofFloat((float) rotation, (float) (rotation + targetOffset));
        // The duration scales with distance: one full turn takes 1000 ms and 90 degrees takes 250
        // ms.
        int rotationDuration = (int) (Math.abs(targetOffset) * 1000.0 / 360.0);
        rotationAnim.setDuration(rotationDuration);
        rotationAnim.addUpdateListener(new RotationUpdateListener(this, childCount));
        return rotationAnim;
    }

    /**
     * Clamp the value to be positive.
     *
     * @param index index to clamp.
     * @param count the index upper bound.
     * @return the index normalized to be between [0..count).
     */
    private static int wrapIndex(int index, int count) {
        // A count of zero returns the index unchanged, avoiding division by zero.
        if (count == 0) {
            return index;
        }
        // Java's % keeps the sign of the dividend, so negative results are shifted into range
        // below.
        index = index % count;
        if (index < 0) {
            index += count;
        }
        return index;
    }

    /**
     * @return true while the expand animation is running.
     */
    public final boolean isExpanded() {
        return expanding && animating;
    }

    /**
     * @return true if currently animating.
     */
    public final boolean isAnimating() {
        return animating;
    }

    /**
     * Rotates the arc so that the item closest to the target angle settles on it and reports
     * the new selection.
     */
    static void snapToNearestItem(ArcMenu menu) {
        int childCount = menu.getChildCount();
        int rotationIndex = menu.getRotationIndex();
        double nearestOffset = 360.0;
        int nearestIndex = -1;
        // Scans slots 0 to maxItems - 1, not the child count, for the slot closest to the target
        // angle.
        for (int i = 0; i < menu.maxItems; i++) {
            double itemAngle = menu.getItemAngle(i, 360.0);
            double offset = menu.targetAngle - itemAngle;
            if (Math.abs(offset) < Math.abs(nearestOffset)) {
                nearestIndex = i;
                nearestOffset = offset;
            }
        }
        if (nearestIndex != -1) {
            // Offsets of one degree or less are left alone, so no near-zero animation is started.
            if (Math.abs(nearestOffset) > 1.0) {
                menu.createRotationAnimator(nearestOffset).start();
            }
            if (menu.selectionListener != null) {
                int index = wrapIndex(nearestIndex + rotationIndex, childCount);
                if (menu.selectedIndex != index) {
                    menu.getChildAt(index);
                    menu.selectionListener.onSelectionChanged(index, menu.selectedIndex);
                    menu.selectedIndex = index;
                }
            }
        }
    }

    /**
     * Creates the animator that carries on a fling and settles on an item.
     *
     * @param velocity fling velocity in degrees.
     * @return animator running from 0 to 1.5
     */
    static ValueAnimator createFlingAnimator(ArcMenu menu, double velocity) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.5F);
        menu.flingStartRotation = menu.rotation;
        // Projects the rotation 12 times the velocity ahead, rounds it to a whole step, then adds
        // the target-to-base remainder so an item lands exactly on the target. The result is
        // stored as a distance from the start.
        menu.flingDelta = Math.round((menu.flingStartRotation + (int) (12.0 * velocity)) / menu.angleStep) * menu.angleStep
                + normalizeAngle(menu.targetAngle - menu.baseAngle, menu.angleStep) - menu.flingStartRotation;
        animator.setInterpolator(new LinearInterpolator());
        // Example: a velocity of 36 gives a 2000 ms fling.
        animator.setDuration((int) (Math.abs(velocity) * 20000.0 / 360.0));
        animator.addUpdateListener(new FlingUpdateListener(menu));
        animator.addListener(new FlingEndListener(menu));
        return animator;
    }

    /**
     * Normalize the angle between 0 and size.
     *
     * @param degrees degrees (positive or negative).
     * @return normalized angle (0 .. size) for valid size.
     */
    private static double normalizeAngle(double degrees, double size) {
        // A zero size returns the input unchanged, avoiding a NaN from the modulo.
        if (size == 0) {
            return degrees;
        }

        degrees = degrees % size;
        if (degrees < 0) {
            degrees += size;
        }
        return degrees;
    }
}
