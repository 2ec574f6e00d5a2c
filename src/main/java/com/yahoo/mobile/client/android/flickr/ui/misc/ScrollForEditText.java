/*
 * Keeps a focused EditText visible inside a ScrollView when the window is laid out again.
 * CreateInstance makes an invisible, zero-sized view and adds it to the activity's content root.
 * That view's onLayout runs on each layout pass. While the tracked EditText has focus and the
 * input method is active, it posts a scroll that moves the ScrollView so the edit box is in view.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.yahoo.mobile.client.share.logging.Log;

public class ScrollForEditText extends ViewGroup {
    // Customize scrollview 
    private ScrollView mScrollView = null;
    private View mBottomView = null;
    private EditText mEditText = null;
    
    /**
     * Computes a vertical scroll target and applies it on a later pass of the main loop through a
     * Handler post, so the scroll happens after the current layout pass finishes.
     */
    private static void scrollToEditView(
	    final View scrollView,
		final View bottomView,
		final View editView
    ) {
	    Handler mHandler = new Handler();
	    mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Views passed as null cause the posted runnable to do nothing.
				if ((scrollView != null)
				&& (bottomView != null)
				&& (editView != null)) {
					View v=editView;
				    int offset = v.getBottom();
				    // Starts from the edit box's bottom and walks up to the ScrollView's direct
				    // child, adding each ancestor's bottom minus its measured height. For example,
				    // an edit bottom of 120 inside an inner view at top 0 gives an offset of 120.
				    while(true) {
				    	if (v.getParent() == scrollView)
				    		break;
					    v=(View)v.getParent();
					    if (v!=null) {
						    offset += v.getBottom();
						    offset -= v.getMeasuredHeight();
				    	} else
				    		break;
				    }
				    // Adds the bottom view's height and subtracts the viewport height. Continuing
				    // the example, a bottom view of 800 and a ScrollView of 500 give 120 + 800 -
				    // 500 = 420.
				    offset += bottomView.getMeasuredHeight();
				    offset -= scrollView.getMeasuredHeight();
				    
				    // A negative result is clamped to 0, so the view never scrolls above the top.
				    if (offset <0)
				    	offset = 0;
				    
				    scrollView.scrollTo(0, offset);
				    
					Log.d("MyScrollFroEditText","edit text bottom:" + editView.getBottom() + ";offset:" + offset);
				}
			}
		});
    }
    
    public ScrollForEditText(Context context) {
		super(context);
	}
	
	 /**
	  * Must be called after setContentView, because init looks up all three views by id in the
	  * activity.
	  */
	 public static void CreateInstance(
	        Activity parent,
	        int scrollViewId,
	        int innerViewId,
	        int editTextId
	        ) {
	    
		ViewGroup rootView = (ViewGroup)parent.findViewById(android.R.id.content);

		ScrollForEditText newInstance = new ScrollForEditText(parent);
	    
	    newInstance.init(parent, scrollViewId, innerViewId, editTextId);
	    
		rootView.addView(newInstance);
	 }
	
    public void init(
        Activity parent,
        int scrollViewId,
        int innerViewId,
        int editTextId
        ) {
    	mScrollView = (ScrollView)parent.findViewById(scrollViewId);
    	mBottomView = (LinearLayout)parent.findViewById(innerViewId);
    	mEditText = (EditText)parent.findViewById(editTextId);

    	assert(mScrollView != null && mBottomView!= null && mEditText!=null);
    }
    
	/**
	 * Always measures 0x0, so the helper takes no space in the content root.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always no widgets.
		final int width = 0;
		final int height = 0;
		
		setMeasuredDimension(width, height);
	}
	
	/**
	 * Starts a scroll only while the tracked EditText has focus and the input method reports
	 * itself active.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mEditText != null && mEditText.hasFocus() == true) {
			InputMethodManager input = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (input.isActive())
				scrollToEditView(mScrollView, mBottomView, mEditText);
		}
		
	}


}
