/*
 * Lays out the playback chrome as a RelativeLayout that reports no overlapping rendering, so alpha
 * fades on it can skip an offscreen buffer, and it dispatches touches exactly as the base class
 * does.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ChromeContainer extends RelativeLayout {

    public ChromeContainer(Context context) {
        super(context);
    }

    public ChromeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
