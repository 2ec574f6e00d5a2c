/*
 * An EditText that applies the typeface named in its style attributes through TypefaceCache and,
 * from Lollipop on, a slight letter spacing.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import com.yahoo.mobile.client.android.flickr.ui.cover.TypefaceCache;

/**
 * This class extends from EditText to allow using a custom typeface
 * throughout the app via java.
 */
public class CustomFontEditText extends EditText {

    public CustomFontEditText(Context context) {
        // Passes null attributes, so the font lookup still runs through the two-argument
        // constructor.
        this(context, null);
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs, 0);
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context, attrs, defStyle);
    }

    private void applyFont(Context context, AttributeSet attrs, int defStyle) {
        String typefaceString = TypefaceCache.getStyledString(context, attrs, defStyle);

        // Without a font name or a loadable typeface the default one stays.
        if (typefaceString != null) {
            Typeface typeface = TypefaceCache.loadTypeface(getResources(), typefaceString);

            if (typeface != null) {
                setTypeface(typeface);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0.01 em is one hundredth of the text size; setLetterSpacing exists only from API 21,
            // hence the version check.
            setLetterSpacing((float) 0.01);
        }
    }
}
