/*
 * Linear layout that shows its pressed state by fading: after the base class records the flag,
 * setPressed sets alpha to 0.5 when pressed and back to 1.0 otherwise.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * <p/>
 * LinearLayout with semi transparency press effect.
 *
 */
public class PressFadeLinearLayout extends LinearLayout {

    public PressFadeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressFadeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            setAlpha(0.5f);
        } else {
            setAlpha(1.0f);
        }
    }
}
