/*
 * Slides a single content child up to reveal a bottom-aligned button layer built from a template,
 * and back down to close it. The constructor adds the layer as child 0. On attach the XML child
 * becomes content and a ViewDragHelper driven by VerticalDragCallback is created.
 * onInterceptTouchEvent feeds the helper and onTouchEvent feeds a tap gesture detector. open,
 * close and slideTo start animated moves that computeScroll steps on each frame, hiding the layer
 * once the content is back at top 0.
 */
package com.yahoo.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * This is layout is one sided compact swipe layout that only has one hidden layout at bottom.  The bottom part
 * UI is created through the template layout template_swipe_button_bottom
 */
public class VerticalSwipeLayout extends FrameLayout {

    VerticalSwipeRelativeLayout content;

    //the drag helper used by this view.
    private ViewDragHelper dragHelper;

    //the flag that indicate if the button is hidden (default begin is hidden)
    private boolean hidden = true;

    private ViewDragHelper.Callback dragCallback = new VerticalDragCallback(VerticalSwipeLayout.this);

    private GestureDetector.SimpleOnGestureListener gestureListener = new VerticalTapListener(VerticalSwipeLayout.this);

    /**
     * Field initializers run after the FrameLayout constructor, so getContext() is already set.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener);


    ViewGroup bottomButtons = new FrameLayout(getContext());


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Consumes every event that reaches it, after the detector has seen it.
        return true;
    }


    public VerticalSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        bottomButtons.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        LayoutInflater.from(getContext()).inflate(R.layout.template_swipe_button_bottom, bottomButtons);
        addView(bottomButtons, 0);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Checked on attach, not after inflation; the cast below throws unless the XML child is a
        // VerticalSwipeRelativeLayout.
        if (getChildCount() != 2) {
            throw new IllegalStateException("You can only add one child to this view via XML.");
        }

        content = (VerticalSwipeRelativeLayout)getChildAt(1);

        bottomButtons.setVisibility(GONE);
        dragHelper = ViewDragHelper.create(VerticalSwipeLayout.this, 1.0f, dragCallback);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        final int activePointerId = MotionEventCompat.getPointerId(ev, MotionEventCompat.getActionIndex(ev));

        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                || dragHelper.isPointerDown(activePointerId)) {
            dragHelper.processTouchEvent(ev);
        }
        // Shows the buttons on the first move so they are visible while the content slides.
        if (action == MotionEvent.ACTION_MOVE && bottomButtons.getVisibility() != VISIBLE) {
            bottomButtons.setVisibility(VISIBLE);
        }
        // Intercepts only while the content settles, so a touch during the animation is taken from
        // the child.
        return dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING;
    }


    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(VerticalSwipeLayout.this);
            return;
        }
        // hidden is false only after slideTo started a slide, so the layer is hidden once the
        // content is back at top 0.
        if (!hidden && !isOpen()) {
            hidden = true;
            if (bottomButtons.getVisibility() != GONE) {
                bottomButtons.setVisibility(GONE);
            }
        }
    }

    final boolean isOpen() {
        return content.getTop() != 0;
    }

    final void slideTo(int top) {
        int left = 0;
        // left stays 0, so the content moves only vertically; the first settle step runs at once,
        // before the next frame.
        if (dragHelper.smoothSlideViewTo(content, left, top)) {
            hidden = false;
            dragHelper.continueSettling(true);
            ViewCompat.postInvalidateOnAnimation(VerticalSwipeLayout.this);
        }
    }

    //slide the content up to reveal the bottom buttons
    void open() {
        // A negative top lifts the content by the layer's height, e.g. -120 for a 120 px layer; if
        // the layer was never laid out its height is 0 and a closed content stays put.
        slideTo(-bottomButtons.getHeight());
    }

    //slide the content back to its resting position
    void close() {
        slideTo(0);
    }


}
