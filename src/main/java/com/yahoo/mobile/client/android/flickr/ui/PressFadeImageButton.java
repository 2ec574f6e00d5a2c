/*
 * Image button that drops to half opacity while pressed and returns to full opacity on release.
 * setPressed lets the base class record the state first, then sets alpha to 0.5 or 1.0 from the
 * same flag.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * <p/>
 * ImageButton with semi transparency press effect.
 *
 */
public class PressFadeImageButton extends ImageButton {

    public PressFadeImageButton(Context context) {
        super(context);
    }

    public PressFadeImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressFadeImageButton(Context context, AttributeSet attrs, int defStyle) {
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
