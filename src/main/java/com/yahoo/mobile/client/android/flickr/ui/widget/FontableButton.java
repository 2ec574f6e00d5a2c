/*
 * A button that ignores the typeface it is given and takes one of four faces from
 * TypefaceProvider, chosen only by the requested style.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * @see android.widget.Button
 */
public class FontableButton extends Button {

    public FontableButton(Context context) {

        super(context);
    }

    public FontableButton(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public FontableButton(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    /**
     * The tf argument is never read; style alone picks the face. Example: BOLD_ITALIC (3) maps to
     * getBoldItalic, while any value outside the four constants, such as 5, falls back to the
     * regular face.
     */
    @Override
    public void setTypeface(Typeface tf, int style) {

        switch (style) {
            case Typeface.NORMAL:
                super.setTypeface(TypefaceProvider.getRegular(getContext()));
                break;
            case Typeface.BOLD:
                super.setTypeface(TypefaceProvider.getBold(getContext()));
                break;
            case Typeface.ITALIC:
                super.setTypeface(TypefaceProvider.getItalic(getContext()));
                break;
            case Typeface.BOLD_ITALIC:
                super.setTypeface(TypefaceProvider.getBoldItalic(getContext()));
                break;
            default:
                super.setTypeface(TypefaceProvider.getRegular(getContext()));
                break;
        }
    }
}
