/*
 * Slides a single content child sideways over a layer of left and right action buttons built from
 * two templates. The constructor adds the button layer as child 0 and the XML child becomes child
 * 1. Every touch is routed to onTouchEvent, which feeds a gesture detector, a ViewDragHelper
 * driven by SwipeDragCallback and a velocity tracker, and takes the gesture from the parent once
 * the finger moves mostly sideways. slideTo starts an animated move of the content. computeScroll
 * steps that move on each frame, may chain a slide back to 0, and hides the button layer once the
 * content rests at 0.
 */
package com.yahoo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

import java.util.HashSet;
import java.util.Set;

/**
 * This is layout is a two sided slider that has buttons on both side that revealed during sliding.  The bottom part
 * UI is created through the template layout named template_swipe_button_left and template_swipe_button_right
 */
public class SwipeLayout extends FrameLayout {

    private GestureDetector gestureDetector;

    //intercept every touch event so that onTouchEvent handles them
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every event, including those aimed at children, to this layout's
        // onTouchEvent, so children get no touches through normal dispatch.
        return true;
    }


    /**
     * Position of the last ACTION_DOWN, used as the origin for the sideways angle test.
     */
    private PointF touchDown = new PointF();

    // the layout that contains the content.
    View content;

    /**
     * When true, computeScroll clears it and slides back to left 0 as soon as the current settle
     * ends.
     */
    boolean closeAfterSettle = false;

    /**
     * Content background when it is a RippleDrawable on API 21 and up, else null.
     */
    RippleDrawable ripple;

    /**
     * Set once a move passes the sideways angle test in onTouchEvent.
     */
    boolean swiping = false;

    /**
     * Cleared by slideTo. computeScroll sets it again and hides buttonContainer once the content
     * rests back at left 0.
     */
    private boolean buttonsHidden = true;

    /**
     * Both sides come from XML and default to true; onTouchEvent feeds the drag helper only while
     * at least one is enabled.
     */
    boolean leftSwipeEnabled = true;

    boolean rightSwipeEnabled = true;

    boolean swipeEnabled = true;

    boolean touchEnabled = true;

    /**
     * The list or group this layout sits in; it knows which of its layouts is open, so that
     * touching this one closes the other. Without a container taps and long presses are ignored.
     */
    SwipeLayoutContainer container;

    private ViewDragHelper.Callback dragCallback = new SwipeDragCallback(SwipeLayout.this);

    private GestureDetector.SimpleOnGestureListener gestureListener = new SwipeGestureListener(SwipeLayout.this);

    //tags that are given to this layout
    Set<Object> tags = new HashSet<>();

    //the velocity tracker throughout swiping
    VelocityTracker velocityTracker;

    /**
     * Both buttons are inflated into buttonContainer.
     */
    ViewGroup leftButton, rightButton;

    private TextView leftButtonText,rightButtonText;

    //the container for left and right button
    ViewGroup buttonContainer;

    //the drag helper used by this view.
    private ViewDragHelper dragHelper;

    //threshold of how far (left) need to be dragged before it springs to left open status
    int leftOpenThreshold;

    //threshold of how far (left) to show extra button
    int leftExtraThreshold;
    //threshold of how far (right) need to be dragged before it springs to right open status
    int rightOpenThreshold;
    //threshold of how far (right) to show extra button
    int rightExtraThreshold;


    int actionVelocityThreshold; //threshold to trigger regular action (or spring back)

    int snapVelocityThreshold; //threshold to trigger the snap action (or spring close)

    int stickinessVelocityThreshold; //threshold to trigger sticky behavior

    boolean stickyLeft; //can swipe to far left to show left action immediately

    boolean stickyRight; //can swipe to far right to show right action immediately

    /**
     * Pixels the finger must travel from touchDown before a move can count as a swipe.
     */
    private int minAngleDistance;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();

        // getDimensionPixelSize rounds and keeps any nonzero size at least 1 px; the velocity and
        // distance values below truncate through getDimensionPixelOffset.
        leftOpenThreshold = res.getDimensionPixelSize(R.dimen.left_open_threshold);
        rightOpenThreshold = res.getDimensionPixelSize(R.dimen.right_open_threshold);
        leftExtraThreshold = res.getDimensionPixelSize(R.dimen.left_extra_threshold);
        rightExtraThreshold = res.getDimensionPixelSize(R.dimen.right_extra_threshold);
        actionVelocityThreshold = res.getDimensionPixelOffset(R.dimen.action_velocity_threshold);
        snapVelocityThreshold = res.getDimensionPixelOffset(R.dimen.snap_velocity_threshold);
        stickinessVelocityThreshold = res.getDimensionPixelOffset(R.dimen.stickiness_velocity_threshold);
        minAngleDistance = res.getDimensionPixelOffset(R.dimen.min_distance_for_angle_calculation);

        String leftButtonLabel;
        String rightButtonLabel;
        Drawable leftButtonBackground;
        Drawable leftButtonIcon;
        Drawable rightButtonBackground;
        Drawable rightButtonIcon;
        float leftTextSize;
        float rightTextSize;
        // Fallbacks used when the XML leaves a text color or size unset.
        int defaultTextColor = getResources().getColor(android.R.color.primary_text_light);
        float defaultTextSize = getResources().getDimension(R.dimen.fuji_swipelayout_button_text_size_default);
        int leftTextColor;
        int rightTextColor;
        // Reads this view's XML attributes with no default style; finally recycles the array even
        // if a read throws.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
                com.yahoo.mobile.client.android.fuji.R.styleable.fuji_SwipeLayout, 0, 0);
        try {
            leftSwipeEnabled = typedArray.getBoolean(com.yahoo.mobile.client.android.fuji.R.styleable.fuji_SwipeLayout_fuji_leftSwipeEnabled, true);
            stickyLeft = typedArray.getBoolean(com.yahoo.mobile.client.android.fuji.R.styleable.fuji_SwipeLayout_fuji_stickyLeft, false);
            leftButtonLabel = typedArray.getString(com.yahoo.mobile.client.android.fuji.R.styleable.fuji_SwipeLayout_fuji_leftButtonLabel);
            leftButtonBackground = typedArray.getDrawable(com.yahoo.mobile.client.android.fuji.R.styleable.fuji_SwipeLayout_fuji_leftButtonBackground);
            leftButtonIcon = typedArray.getDrawable(com.yahoo.mobile.client.android.fuji.R.styleable.fuji_SwipeLayout_fuji_leftButtonIcon);
            leftTextColor = typedArray.getColor(com.yahoo.mobile.client.android.fuji.R.styleable.fuji_SwipeLayout_fuji_leftTextColor, defaultTextColor);

            rightSwipeEnabled = typedArray.getBoolean(com.yahoo.mobile.client.android.fuji.R.styleable.fuji_SwipeLayout_fuji_rightSwipeEnabled, true);
            stickyRight = typedArray.getBoolean(com.yahoo.mobile.client.android.fuji.R.styleable.fuji_SwipeLayout_fuji_stickyRight, false);
            rightButtonLabel = typedArray.getString(com.yahoo.mobile.client.android.fuji.R.styleable.fuji_SwipeLayout_fuji_rightButtonLabel);
            rightButtonBackground = typedArray.getDrawable(com.yahoo.mobile.client.android.fuji.R.styleable.fuji_SwipeLayout_fuji_rightButtonBackground);
            rightButtonIcon = typedArray.getDrawable(com.yahoo.mobile.client.android.fuji.R.styleable.fuji_SwipeLayout_fuji_rightButtonIcon);
            rightTextColor = typedArray.getColor(com.yahoo.mobile.client.android.fuji.R.styleable.fuji_SwipeLayout_fuji_rightTextColor, defaultTextColor);

            rightTextSize = typedArray.getDimension(com.yahoo.mobile.client.android.fuji.R.styleable.fuji_SwipeLayout_fuji_rightTextSize, defaultTextSize);
            leftTextSize = typedArray.getDimension(com.yahoo.mobile.client.android.fuji.R.styleable.fuji_SwipeLayout_fuji_leftTextSize, defaultTextSize);

        } finally {
            typedArray.recycle();
        }

        // Fills this layout; both button templates are inflated into it.
        buttonContainer = new FrameLayout(getContext());
        buttonContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Inflating with a root attaches the template to buttonContainer, so the lookups below
        // search the container.
        LayoutInflater.from(getContext()).inflate(R.layout.template_swipe_button_left, buttonContainer);

        // Assumes the left template defines left_button as a ViewGroup and left_button_text as a
        // TextView; a missing id yields null and fails on the next call.
        leftButton = (ViewGroup)buttonContainer.findViewById(R.id.left_button);
        leftButton.setBackground(leftButtonBackground);
        leftButtonText = (TextView)buttonContainer.findViewById(R.id.left_button_text);
        // An unset label shows as empty text.
        leftButtonText.setText(leftButtonLabel == null ? "" : leftButtonLabel);
        leftButtonText.setCompoundDrawablesWithIntrinsicBounds(leftButtonIcon,null,null,null);
        leftButtonText.setTextColor(leftTextColor);
        // getDimension returns pixels but setTextSize(float) takes sp, so dividing by
        // scaledDensity keeps the pixel size: 42 px at scaledDensity 3 becomes 14 sp, drawn as 42
        // px.
        leftButtonText.setTextSize(leftTextSize/getResources().getDisplayMetrics().scaledDensity);

        LayoutInflater.from(getContext()).inflate(R.layout.template_swipe_button_right, buttonContainer);
        rightButton = (ViewGroup)buttonContainer.findViewById(R.id.right_button);
        rightButton.setBackground(rightButtonBackground);
        rightButtonText = (TextView)buttonContainer.findViewById(R.id.right_button_text);
        rightButtonText.setText(rightButtonLabel == null ? "" : rightButtonLabel);
        rightButtonText.setCompoundDrawablesWithIntrinsicBounds(rightButtonIcon,null,null,null);
        rightButtonText.setTextColor(rightTextColor);
        rightButtonText.setTextSize(rightTextSize/getResources().getDisplayMetrics().scaledDensity);

        // Index 0 keeps the buttons behind the XML child, which is added after the constructor
        // returns.
        addView(buttonContainer, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //we allow swipe layout take only one child
        if (getChildCount() != 2) {
            // The count includes the button layer, so 2 means exactly one XML child; none or
            // several throw.
            throw new IllegalStateException("You can only add one child to this view via XML.");
        }
        // Child 1 is the XML child because child 0 is the button layer.
        content = getChildAt(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // RippleDrawable only exists from API 21, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ripple = content.getBackground() instanceof RippleDrawable ? (RippleDrawable) content.getBackground() : null;
        }

        // Built once and kept across detach and reattach.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        }

        // Each attach starts with the buttons hidden; the first ACTION_MOVE shows them.
        buttonContainer.setVisibility(View.GONE);

        // A new helper is made on every attach, with the default sensitivity of 1.0.
        dragHelper = ViewDragHelper.create(SwipeLayout.this, 1.0f, dragCallback);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        // The detector sees every event, even with both swipe sides disabled.
        gestureDetector.onTouchEvent(event);

        if (leftSwipeEnabled || rightSwipeEnabled) {

            final int action = MotionEventCompat.getActionMasked(event);
            final int activePointerId = MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event));
            // Only downs, or events of a pointer the helper already tracks as down, are forwarded,
            // so it never sees a move without its matching down.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                    || dragHelper.isPointerDown(activePointerId)) {
                dragHelper.processTouchEvent(event);

                if (velocityTracker == null) {
                    // Obtained lazily here and recycled on ACTION_UP or ACTION_CANCEL.
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                // Units of 1000 make the velocity pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
            }
        }


        // The drag helper has already processed the event, whatever this switch returns.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // The button layer turns visible on the first move, before the angle test.
                if(buttonContainer.getVisibility() != VISIBLE){
                    buttonContainer.setVisibility(VISIBLE);
                }
                final float dx = Math.abs(event.getX() - touchDown.x),
                    dy = Math.abs(event.getY() - touchDown.y),
                    dd = (float) Math.sqrt(dx * dx + dy * dy);

                // With absolute deltas the angle lies in 0..90 degrees and under 30 means mostly
                // sideways: dx 40, dy 20 gives about 26.6 and claims the swipe, while dx 20, dy 40
                // gives about 63.4 and returns false.
                if (dd >= minAngleDistance &&
                        (float) (((float) Math.atan2(dy, dx)) * (180 / Math.PI)) < 30) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        // Keeps the parent, such as a scrolling list, from taking the rest of the
                        // gesture.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    swiping = true;
                } else {
                    // Short or mostly vertical moves are reported as not consumed.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ViewParent parent = getParent();
                if (parent != null) {
                    // Lets the parent intercept again for the next gesture.
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                return false;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // True while the content still moves toward the slideTo target; the posted invalidation
        // calls this method again on the next frame.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            return;
        } else {
            if (closeAfterSettle) {
                closeAfterSettle = false;
                // Chains a close; returning here defers the hide check until that slide ends.
                slideTo(0);
                return;
            }
        }
        // buttonsHidden is false only after slideTo started a slide, so the layer is hidden once
        // per slide, when the content is back at left 0.
        if (!buttonsHidden && !isOpen()) {
            buttonsHidden = true;
            if(buttonContainer.getVisibility() != GONE) {
                buttonContainer.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass gives content a measured height; the second caps this layout at that
        // height with AT_MOST so the MATCH_PARENT button layer cannot make it taller. A zero
        // content height keeps the first pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //the minimum height is always the content view
        if(content.getMeasuredHeight() > 0) {
            super.onMeasure(widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), View.MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //position the hidden buttons around the content before laying out the children
        layoutButtons();
        super.onLayout(changed,left,top,right,bottom);
    }


    public final void setContainer(SwipeLayoutContainer container) {
        this.container = container;
    }

    public final boolean isOpen() {
        // Any nonzero offset counts as open, on either side: left -150 and 150 both return true.
        return content.getLeft() != 0;
    }

    final void slideTo(int left) {
        // Nothing happens before attach, when the helper is null, or when the content already sits
        // at the target; otherwise buttonsHidden is cleared and the invalidation drives
        // computeScroll.
        if (dragHelper != null && dragHelper.smoothSlideViewTo(content, left, 0)) {
            buttonsHidden = false;
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }

    /**
     * lay out the two buttons to sides, serve their purpose to fill this layout's background and display as action
     * use the outer bound of the content view to decide which part the buttons should go to that is hidden.
     */
    final void layoutButtons() {
        // Content spanning 0 to 1080 with 200 px buttons gives a layer from -200 to 1280, one
        // button width past each side of the content.
        int leftTargetLeft = content.getLeft() - leftButton.getWidth();
        int leftTargetTop = content.getTop();
        int rightTargetRight = content.getRight() + rightButton.getWidth();
        int targetBottom = content.getBottom();
        buttonContainer.layout(leftTargetLeft,leftTargetTop,rightTargetRight,targetBottom);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void showRipple(float x, float y) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && content != null) {
            // Reads the background again on each call, so one set after attach is used.
            ripple = content.getBackground() instanceof RippleDrawable ? (RippleDrawable) content.getBackground() : null;
            if(ripple == null) return;
            // Moves the ripple origin to the touch point before switching to the pressed state.
            content.drawableHotspotChanged(x,y);
            int[] stateSet = {android.R.attr.state_enabled, android.R.attr.state_pressed};
            ripple.setState(stateSet);
            // The reset task runs 100 ms later on the content view.
            content.postDelayed(new SwipeStateResetTask(this), 100);
        }
    }

    /**
     * checks whether the point (x, y), in this layout's coordinates, falls inside the given descendant view's
     * bounds enlarged by the slop on each side.
     */
    boolean isViewHit(View view, int slop, int x, int y) {
        Rect hitRect = new Rect();
        Rect parentRect = new Rect();
        view.getHitRect(hitRect);
        //add the offsets of every ancestor up to this layout
        while (view.getParent() != null && view.getParent() != this) {
            // getHitRect is in parent coordinates, so each ancestor's left and top are added: a
            // view at (10,10,50,50) inside a child at left 100, top 0 becomes (110,10,150,50). For
            // a view outside this layout the loop climbs to the root.
            view = (View) view.getParent();
            view.getHitRect(parentRect);
            hitRect.top += parentRect.top;
            hitRect.left += parentRect.left;
            hitRect.bottom += parentRect.top;
            hitRect.right += parentRect.left;
        }
        // The slop then grows each side: slop 8 turns that example into (102,2,158,58); contains
        // excludes the right and bottom edges.
        hitRect.top -= slop;
        hitRect.left -= slop;
        hitRect.bottom += slop;
        hitRect.right += slop;
        return hitRect.contains(x, y);
    }

    @Override
    public boolean equals(Object o) {
        // View keeps identity equality, so two layouts match only when they share the same child
        // objects, helper and tracker and all compared flags agree; the result can change during a
        // gesture.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SwipeLayout layout = (SwipeLayout) o;

        if (stickyLeft != layout.stickyLeft) return false;
        if (stickyRight != layout.stickyRight) return false;
        if (closeAfterSettle != layout.closeAfterSettle) return false;
        if (swiping != layout.swiping) return false;
        if (buttonsHidden != layout.buttonsHidden) return false;
        if (leftSwipeEnabled != layout.leftSwipeEnabled) return false;
        if (rightSwipeEnabled != layout.rightSwipeEnabled) return false;
        if (content != null ? !content.equals(layout.content) : layout.content != null) return false;
        if (buttonContainer != null ? !buttonContainer.equals(layout.buttonContainer) : layout.buttonContainer != null)
            return false;
        if (dragHelper != null ? !dragHelper.equals(layout.dragHelper) : layout.dragHelper != null) return false;
        if (velocityTracker != null ? !velocityTracker.equals(layout.velocityTracker) : layout.velocityTracker != null)
            return false;
        if (leftButton != null ? !leftButton.equals(layout.leftButton) : layout.leftButton != null) return false;
        return rightButton != null ? rightButton.equals(layout.rightButton) : layout.rightButton == null;

    }

    @Override
    public int hashCode() {
        // Uses only fields that equals compares, so equal layouts hash alike.
        int result = content != null ? content.hashCode() : 0;
        result = 31 * result + (buttonContainer != null ? buttonContainer.hashCode() : 0);
        result = 31 * result + (dragHelper != null ? dragHelper.hashCode() : 0);
        result = 31 * result + (velocityTracker != null ? velocityTracker.hashCode() : 0);
        result = 31 * result + (leftButton != null ? leftButton.hashCode() : 0);
        result = 31 * result + (stickyLeft ? 1 : 0);
        result = 31 * result + (rightButton != null ? rightButton.hashCode() : 0);
        result = 31 * result + (stickyLeft ? 1 : 0);
        result = 31 * result + (rightButton != null ? rightButton.hashCode() : 0);
        result = 31 * result + (stickyRight ? 1 : 0);
        result = 31 * result + (closeAfterSettle ? 1 : 0);
        result = 31 * result + (swiping ? 1 : 0);
        result = 31 * result + (buttonsHidden ? 1 : 0);
        result = 31 * result + (leftSwipeEnabled ? 1 : 0);
        result = 31 * result + (rightSwipeEnabled ? 1 : 0);
        return result;
    }
}
