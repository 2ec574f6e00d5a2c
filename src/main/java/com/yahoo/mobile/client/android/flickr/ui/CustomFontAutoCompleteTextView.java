/*
 * An AutoCompleteTextView that applies the typeface named in its style attributes through
 * TypefaceCache and shows its cursor only while attached to a window.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.yahoo.mobile.client.android.flickr.ui.cover.TypefaceCache;

public class CustomFontAutoCompleteTextView extends AutoCompleteTextView {

    public CustomFontAutoCompleteTextView(final Context context) {
        // Delegates with null attributes, so applyFont still runs once through the two-argument
        // constructor.
        this(context, null);
    }

    public CustomFontAutoCompleteTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The default style here is 0, unlike CustomFontButton, which passes the theme's button
        // style.
        applyFont(context, attrs, 0);
    }

    public CustomFontAutoCompleteTextView(final Context context, final AttributeSet attrs,
                                          final int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context, attrs, defStyle);
    }

    private void applyFont(final Context context, final AttributeSet attrs, final int defStyle) {
        final String typefaceString = TypefaceCache.getStyledString(context, attrs, defStyle);

        // A missing font name or a typeface that fails to load leaves the default typeface in
        // place.
        if (typefaceString != null) {
            final Typeface typeface = TypefaceCache.loadTypeface(this.getResources(), typefaceString);
            if (typeface != null) {
                this.setTypeface(typeface);
            }
        }
    }

    /**
     * Shows the cursor while the view is attached to the window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.setCursorVisible(true);
    }

    /**
     * Hides the cursor once the view is detached from the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.setCursorVisible(false);
    }
}
