/*
 * A checkable text view that, once the platform constructor has read its attributes, applies the
 * Roboto weight named by the robotoFontStyle layout attribute.
 */
package com.yahoo.android.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class CheckedRobotoTextView extends CheckedTextView
{
    public CheckedRobotoTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        FontHelper.applyFontAttrs(this, attrs);
    }

    public CheckedRobotoTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        FontHelper.applyFontAttrs(this, attrs);
    }
}
