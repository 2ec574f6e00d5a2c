/*
 * A ScrollView that reports every touch event as handled: dispatchTouchEvent still runs the normal
 * ScrollView touch handling, then returns true whatever that returned. All constructors chain to
 * the three-argument one, which calls the empty init hook.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DisallowInterceptScrollView extends  ScrollView{
	public DisallowInterceptScrollView(Context context) {
		 this(context, null);
	 }
	
	public DisallowInterceptScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DisallowInterceptScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void init(){
		
	}
	
	@Override
	  public boolean dispatchTouchEvent(MotionEvent me) {
	      super.dispatchTouchEvent(me);
	      return true;
	  }
}
