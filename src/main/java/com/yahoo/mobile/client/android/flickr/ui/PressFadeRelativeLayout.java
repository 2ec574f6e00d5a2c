/*
 * Relative layout that fades while pressed: after the base class records the flag, setPressed sets
 * alpha to 0.5 or 1.0. Any alpha set elsewhere is overwritten at the next change of pressed state.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * <p/>
 * RelativeLayout with semi transparency press effect.
 *
 */
public class PressFadeRelativeLayout extends RelativeLayout{

    public PressFadeRelativeLayout(Context context) {
        super(context);
    }

    public PressFadeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressFadeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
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
