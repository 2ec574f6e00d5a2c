package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.yahoo.mobile.client.android.flickr.ui.cover.TypefaceCache;

public class CustomFontButton extends Button {

    public CustomFontButton(Context context) {
        this(context, null);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    /**
     * The other constructors pass the theme's button style attribute, so the custom font comes from
     * attributes, an explicit style or the theme's button style.
     */
    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        String tfString = TypefaceCache.getStyledString(context, attrs, defStyle);
        // A missing font name or a failed load keeps the button's default typeface.
        if (tfString != null) {
            Typeface t = TypefaceCache.loadTypeface(getResources(), tfString);
            if (t != null) {
                setTypeface(t);
            }
        }
    }
}
