/*
 * Header grid that records a frame in an FpsTracker after every draw. Its constructors install an
 * FpsScrollListener through the superclass setter. The overridden setOnScrollListener only stores
 * the caller's listener in a field, so the installed listener stays attached.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.flickr.analytics.FpsTracker;

public class HeaderGridViewFps extends HeaderGridView {

	public HeaderGridViewFps(Context context, AttributeSet attrs) {
		super(context, attrs);
		installScrollListener();
	}

	public HeaderGridViewFps(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		installScrollListener();
	}

	final FpsTracker fpsCounter = new FpsTracker();
        boolean fpsEnabled = true;

	private void installScrollListener() {
		super.setOnScrollListener(new FpsScrollListener(this));
	}

	OnScrollListener scrollListener;

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.scrollListener = l;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		fpsCounter.recordFrame(true, fpsEnabled);
	}

}
