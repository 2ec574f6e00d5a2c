/*
 * Applies a typeface loaded through TypefaceCache to a TextView. applyFontAttributes reads the
 * font name from the styled XML attributes and passes it to setCustomFont, catching its failure so
 * that a view being inflated keeps its default font.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.ui.cover.TypefaceCache;

/**
 * Sets a text view's font from a font file of the app's assets, named in code or in the view's
 * XML attributes.
 */
public final class FontUtil {

    private FontUtil() {
    }

    /**
     * @throws RuntimeException when the assets hold no font of that name
     */
    public static void setCustomFont(TextView view, Context context, String fontName) {
        Typeface typeface = TypefaceCache.loadTypeface(context.getResources(), fontName);
        // A null typeface leaves the view's current font in place.
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    /**
     * Sets the font named by the string attribute at the index of the styleable, when the XML
     * gives one. A font that cannot be loaded leaves the view's font as it is.
     */
    public static void applyFontAttributes(TextView view, Context context, AttributeSet attrs,
            int[] styleable, int index) {
        // The TypedArray must be recycled once it has been read. The finally block does that even
        // when loading the font throws.
        TypedArray a = context.obtainStyledAttributes(attrs, styleable);
        try {
            // getString gives null when the attribute is absent, and then no font is loaded.
            String fontName = a.getString(index);
            if (fontName != null) {
                setCustomFont(view, context, fontName);
            }
        } catch (RuntimeException e) {
            // the font is not in the assets
        } finally {
            a.recycle();
        }
    }
}
