/*
 * Dims the list item under the finger to give pressed feedback. On a down event onTouch hit-tests
 * the AbsListView's children, and inside a matching item that is a ViewGroup it tests that item's
 * direct children. It stores the hit in pressedView and posts ShowPressRunnable after the tap
 * timeout; up or cancel posts ClearPressRunnable after the pressed-state duration. Both runnables
 * run on a main-looper Handler and share this object's package-private fields: pressedView,
 * m_moved, m_highlightedView and showRunnable. onTouch returns false, so the list still handles
 * every event itself.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.HashSet;

/**
 * Touch listener that highlights the pressed item of a list.
 * 
 */
public final class ActivityTouchListener implements View.OnTouchListener {

	private Runnable clearRunnable = new ClearPressRunnable(this);
    Runnable showRunnable = new ShowPressRunnable(this);
    Handler m_handler = null;
    /**
     * Set once vertical travel since the down event exceeds the touch slop; ShowPressRunnable then
     * skips or undoes the highlight.
     */
    boolean m_moved = false;
    /**
     * Views currently dimmed; clearHighlights restores each one to full alpha and empties the set.
     */
    HashSet<View> m_highlightedView = new HashSet<View>();
    View pressedView = null;
    private int touch_slop;
    private int touchX; // keep track of where the user touches the screen
    private int touchY;
    /**
     * Y of the last down event, the reference point for the slop check on move.
     */
    private int m_downY;

    public ActivityTouchListener(Context a_context){
    	m_handler = new Handler(Looper.getMainLooper());
    	ViewConfiguration vc = ViewConfiguration.get(a_context.getApplicationContext());
        touch_slop = vc.getScaledTouchSlop();
    }

    @Override
    public final boolean onTouch(final View a_view, MotionEvent a_event) {
        touchX = (int) a_event.getX();
        touchY = (int) a_event.getY();

        switch (a_event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                m_moved = false;

                m_downY = touchY;
                View tempview = null;
                if (a_view != null) {
                    if(a_view instanceof AbsListView) {
                        for (int i = 0; i < ((AbsListView) a_view).getChildCount(); i++) {
                            View next = ((AbsListView) a_view).getChildAt(i);

                            int leftmarg = next.getLeft();
                            int topmarg = next.getTop();
                            int bottommarg = next.getBottom();
                            int rightmarg = next.getRight();

                            // Item bounds are in the list's coordinates, like the touch point; the
                            // comparisons are strict, so a touch exactly on an item's edge misses
                            // it.
                            if(leftmarg < touchX && rightmarg > touchX &&
                            	topmarg < touchY && bottommarg > touchY){
                                boolean check = true;
                                //aha, it's inside of the current view
                                //first get the 'relative' touch coords
                                int real_x = touchX - leftmarg;
                                // For an item whose top is 200, a touch at y 230 gives real_y 30,
                                // which matches child bounds because those are relative to the
                                // item.
                                int real_y = touchY - topmarg;

                                //here's the tricky part, we need to loop again, but this time we need to look
                                //for the view at this exact point
                                if(next instanceof ViewGroup){
                                    for(int j = 0; j < ((ViewGroup)next).getChildCount(); j++){

                                        View second_next = ((ViewGroup)next).getChildAt(j);



                                        int sec_leftmarg = second_next.getLeft();
                                        int sec_topmarg = second_next.getTop();
                                        int sec_bottommarg = second_next.getBottom();
                                        int sec_rightmarg = second_next.getRight();

                                        // Inclusive here, unlike the outer test, so a point on an
                                        // edge shared by two children picks the earlier child.
                                        if(sec_leftmarg <= real_x && sec_rightmarg >= real_x &&
                                        	sec_topmarg <= real_y && sec_bottommarg >= real_y){
                                            //this is what the user has likely touched
                                             tempview = second_next;
                                             break;
                                        }
                                    }
                                    //found a child view, stop searching the list
                                    if (tempview != null) {
                                        break;
                                    }
                                    // An item that is a ViewGroup with no child under the point is
                                    // not chosen itself; the outer loop goes on and pressedView
                                    // may end up null.
                                    check = false;
                                }

                                //just stop here
                                if(check){
                                    tempview = next;
                                    break;
                                }

                            }
                        }
                    }
                }
                pressedView = tempview;


                // Delaying by the tap timeout gives a scroll time to set m_moved, so
                // ShowPressRunnable does not dim an item that is being scrolled.
                this.m_handler.postDelayed(showRunnable, ViewConfiguration.getTapTimeout());
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The delay lets a short tap still show the dim briefly; when it runs, the clear
                // also cancels a show that has not run yet.
                this.m_handler.postDelayed(clearRunnable, ViewConfiguration.getPressedStateDuration());
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Only vertical travel counts; with a slop of 16, moving from y 100 to y 117 sets
                // m_moved.
                if (Math.abs(touchY - m_downY) > touch_slop) {
                    m_moved = true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Unhighlight item in the UI.
     */
    public final void clearHighlights(){
        for(View temp: this.m_highlightedView){
            if (temp != null) {
                temp.setAlpha(1.0F);
            }
        }
        m_highlightedView.clear();
        pressedView = null;
    }
}
