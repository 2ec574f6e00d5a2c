/*
 * A text view that takes its typeface from TypefaceProvider by style and can load a named font
 * through FontUtil. Each setTypeface call also forces left-to-right text direction on devices that
 * support it.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.util.FontUtil;

/**
 * Custom TextView that allows to specify custom font in XML
 */
public class FontableTextView extends TextView {

    public FontableTextView(Context context) {

        super(context);
    }

    public FontableTextView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public FontableTextView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    public void setCustomFont(String customFont) {

        try {
            FontUtil.setCustomFont(this, getContext(), customFont);
        } catch (Exception e) {
            //fail silently
        }
    }

    /**
     * setTextDirection exists only from API 17, so older devices skip it and keep their default
     * direction. Then style alone picks the face: the four Typeface constants map to their
     * matching provider faces, and any other value, such as 5, gets the regular face; tf is never
     * read.
     */
    @Override
    public void setTypeface(Typeface tf, int style) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)  // Android API 17: Android 4.2 (Jelly bean MR1)
            setTextDirection(TEXT_DIRECTION_LTR);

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
