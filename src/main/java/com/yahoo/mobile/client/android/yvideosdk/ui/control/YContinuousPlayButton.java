/*
 * An ImageView subclass for the button that turns continuous play on and off; its three
 * constructors pass their arguments straight to ImageView.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The button to turn Continuous Play on and off
 */
public class YContinuousPlayButton extends ImageView {

    public YContinuousPlayButton(Context context) {
        super(context);
    }

    public YContinuousPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YContinuousPlayButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
