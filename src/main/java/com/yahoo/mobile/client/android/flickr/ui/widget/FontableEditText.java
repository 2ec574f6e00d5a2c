/*
 * An edit text whose typeface always comes from TypefaceProvider by style, plus setCustomFont to
 * load a named font through FontUtil. Its constructors read no font attributes from XML.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.yahoo.mobile.client.android.flickr.util.FontUtil;

/**
 * Custom EditText that allows to specify custom font in XML
 */
public class FontableEditText extends EditText {
    public FontableEditText(Context context) {

        super(context);
    }

    public FontableEditText(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public FontableEditText(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    /**
     * Exceptions from FontUtil are swallowed, so a font that fails to load gives the caller no
     * error.
     */
    public void setCustomFont(String customFont) {

        try {
            FontUtil.setCustomFont(this, getContext(), customFont);
        } catch (Exception e) {
            //fail silently
        }
    }

    /**
     * Only style matters and tf is dropped. NORMAL, BOLD, ITALIC and BOLD_ITALIC each get their
     * matching TypefaceProvider face, and any other value gets the regular one. Subclasses such as
     * the mention field inherit this mapping.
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
