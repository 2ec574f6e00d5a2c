/*
 * An auto-complete text field whose font can come from XML or be set by name later. The two
 * constructors that get an AttributeSet hand it to FontUtil.applyFontAttributes with the
 * FontableTextView styleable ids, and setCustomFont passes a font name to FontUtil.setCustomFont.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.yahoo.mobile.client.android.flickr.StyleableIds;
import com.yahoo.mobile.client.android.flickr.util.FontUtil;

/**
 * Custom AutoCompleteTextView that allows to specify custom font in XML
 */

public class FontableAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * Built from code with no attributes, so no font attributes are read here.
     */
    public FontableAutoCompleteTextView(Context context) {
        super(context);
    }

    public FontableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontUtil.applyFontAttributes(this, context, attrs,
                StyleableIds.FontableTextView, 0);
    }

    public FontableAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontUtil.applyFontAttributes(this, context, attrs,
                StyleableIds.FontableTextView, 0);
    }

    /**
     * Any exception from FontUtil is caught and dropped, so a font name that fails never reaches
     * the caller as an error.
     */
    public void setCustomFont(String customFont) {
        try {
            FontUtil.setCustomFont(this, getContext(), customFont);
        } catch (Exception e) {
            //fail silently
        }
    }
}
