/*
 * An editable text field that applies the Roboto weight named by its robotoFontStyle layout
 * attribute after the platform constructor finishes.
 */
package com.yahoo.android.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class RobotoEditText extends EditText
{
    public RobotoEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        FontHelper.applyFontAttrs(this, attrs);
    }

    public RobotoEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        FontHelper.applyFontAttrs(this, attrs);
    }
}
