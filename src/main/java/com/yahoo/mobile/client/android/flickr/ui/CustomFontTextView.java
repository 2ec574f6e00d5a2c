/*
 * Text view that takes a font from the app assets, either from layout attributes when it is
 * inflated or from code through setCustomFont.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.StyleableIds;
import com.yahoo.mobile.client.android.flickr.util.FontUtil;

/**
 * A text view whose font is a font file of the app's assets, named in code or by the
 * fontableCustomFont attribute.
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        // Built in code, so no attributes are read and the default font stays until setCustomFont
        // is called.
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The font attribute is read after the superclass constructor has set up the view.
        FontUtil.applyFontAttributes(this, context, attrs, StyleableIds.FontableTextView, 0);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontUtil.applyFontAttributes(this, context, attrs, StyleableIds.FontableTextView, 0);
    }

    /** A font that cannot be loaded leaves the font as it is. */
    public void setCustomFont(String fontName) {
        // Only runtime exceptions from the font loader are swallowed; other throwables still
        // propagate.
        try {
            FontUtil.setCustomFont(this, getContext(), fontName);
        } catch (RuntimeException e) {
            // the font is not in the assets
        }
    }
}
