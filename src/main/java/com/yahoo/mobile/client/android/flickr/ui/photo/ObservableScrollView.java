/*
 * A ScrollView that forwards every scroll change to a ScrollCallbacks listener and filters touches
 * itself. Interception, gesture snaps and release snaps apply only while the listener reports
 * comments; they move the view between 0 and the panel height, which is screen height minus the
 * lightbox remainder. Timed snaps use ScrollView's private OverScroller, read by reflection, and
 * fall back to smoothScrollBy when it could not be read.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.yahoo.mobile.client.android.flickr.R;

import java.lang.reflect.Field;

public class ObservableScrollView extends ScrollView {
    private ScrollCallbacks callbacks;
    /**
     * A field distinct from getScrollY(); dispatchTouchEvent reads it to pick the snap direction.
     */
    float scrollY;
    int screenHeight = 0;
	int bottomBarHeight = 0;
	int lightboxRemainHeight = 0;
	GestureDetector gestureDetector;
	/**
	 * While true, every touch is swallowed without reaching the ScrollView.
	 */
	private boolean discardTouchEvent = false;
	private OverScroller overScroller;
	int savedScrollY = 0;
	ScrollGestureListener gestureListener = new ScrollGestureListener(this);
	
    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        initScrollHelpers();
    }
    
    public void setDiscardTouchEvent(boolean discard){
    	discardTouchEvent = discard;
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            callbacks.onScrolled();
        }
        // The top callback comes after onScrolled for the same change.
        if (callbacks != null && t == 0) {
            callbacks.onScrolledToTop();
        }
    }
    
    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }
    
    public void setCallbacks(ScrollCallbacks listener) {
        callbacks = listener;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
    	// Touches below screenHeight in content coordinates are never intercepted, e.g. y 1500 at
    	// scrollY 500 is 2000 > 1920, so children there keep them.
    	if(ev.getY() + getScrollY() > screenHeight)
    		return false;
    	else if(callbacks != null && callbacks.hasComments()){
    		return super.onInterceptTouchEvent(ev);
    	}
    	return false;
    }
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(discardTouchEvent)
			return true;
		int maxScrollHeight = screenHeight - lightboxRemainHeight;
		final int action = ev.getAction();
        final int actionCode = action & MotionEvent.ACTION_MASK;
		if(actionCode == MotionEvent.ACTION_DOWN){
			// Scroll position at touch-down, saved for other code.
			savedScrollY = getScrollY();
		}
		// A gesture recognised by the listener snaps in 500 ms: to the top when scrollY is
		// positive, otherwise to the panel height; the event is consumed.
		if( callbacks != null && callbacks.hasComments() && gestureDetector.onTouchEvent(ev)){
			if(scrollY > 0){
				quickScrollTo(0,0);
			}
			else{
				quickScrollTo(0, maxScrollHeight);
			}
			return true;
		}

		boolean result = false;
		// At rest at the top, only touches in the bottom-bar strip reach the ScrollView, e.g.
		// height 1920 and bar 150 require y > 1770; other touches return false.
		if(getScrollY() != 0 || ev.getY() + getScrollY() > getHeight() - bottomBarHeight){
			result = super.dispatchTouchEvent(ev);
		}
		// On release, past half the panel (e.g. 760 of 1520) it settles open, at or below half it
		// settles closed; a view already at either end is left alone.
		if(callbacks != null  && callbacks.hasComments() && actionCode == MotionEvent.ACTION_UP){
			if(getScrollY() > maxScrollHeight / 2 && getScrollY() != maxScrollHeight)
				smoothScrollTo(0, maxScrollHeight );
			else if(getScrollY() <= maxScrollHeight / 2 && getScrollY() != 0)
				smoothScrollTo(0, 0);
		}
		return result;
	}
	
	public void updateScreenHeight() {
		screenHeight = getResources().getDisplayMetrics().heightPixels;
	}

	
	private void initScrollHelpers(){
		bottomBarHeight = (int) getResources().getDimension(R.dimen.photo_detail_bottom_bar_height);
		lightboxRemainHeight = (int) getResources()
                .getDimension(R.dimen.photo_detail_lightbox_remain_height);
		updateScreenHeight();
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		Field scroller;
		try {
			// ScrollView keeps its OverScroller private; reach it by reflection
			Class<?> mClass = getClass();
			// Walks up the superclasses until ScrollView itself, since the field is declared
			// there; any failure leaves overScroller null.
			do{
				mClass = mClass.getSuperclass();
			} while(!mClass.getName().equals("android.widget.ScrollView"));
			Log.i("Scroller", "class: " + mClass.getName());
			scroller = mClass.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			overScroller = (OverScroller) scroller.get(this);
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Clamps the target to 0..maxY, e.g. child 3000 and viewport 1920 give maxY 1080, so scrollY
	 * 1000 with dy 500 becomes dy 80. Without the OverScroller it falls back to an unclamped
	 * smoothScrollBy with the default duration.
	 */
	public void scrollByWithDuration(int dx, int dy, int duration) {
		if (overScroller == null) {
			smoothScrollBy(dx, dy);
			return;
		}
		if (getChildCount() == 0) {
			return;
		}
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int bottom = getChildAt(0).getHeight();
		int maxY = Math.max(0, bottom - height);
		int scrollY = getScrollY();
		dy = Math.max(0, Math.min(scrollY + dy, maxY)) - scrollY;

		overScroller.startScroll(getScrollX(), scrollY, 0, dy, duration);
		// Redraws so ScrollView's computeScroll advances the started scroll frame by frame.
		invalidate();
	}
	
	/**
	 * animateScrollTo takes 1000 ms; quickScrollTo below takes 500 ms.
	 */
	public void animateScrollTo(int x, int y) {
		scrollByWithDuration(x - getScrollX(), y - getScrollY(), 1000);
	}

	public void quickScrollTo(int x, int y) {
		scrollByWithDuration(x - getScrollX(), y - getScrollY(), 500);
	}
}
