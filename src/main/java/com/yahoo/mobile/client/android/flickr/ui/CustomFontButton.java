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
        this(context, attrs, 0);
    }

    /**
     * The other constructors pass defStyle 0, so the custom font comes only from attributes or an
     * explicit style.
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
