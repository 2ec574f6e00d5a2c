/*
 * Callback that receives a single-tap touch event and reports whether it was handled.
 */
package com.yahoo.mobile.client.android.flickr.ui.map;

import android.view.MotionEvent;

public interface OnSingleTapListener {
	boolean onSingleTap(MotionEvent e);
}
