package com.yahoo.mobile.client.android.editsdk.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.yahoo.mobile.client.android.editsdk.util.ResourceHelper;

/**
 * Button that renders a custom font.
 *
 */
public class CustomFontButton extends Button {

    /**
     * Custom button for rendering a custom font.
     * @param context context of the button
     * @param attrs attributes for the button
     * @param defStyle style to include
     */
    public CustomFontButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        
        // The Typeface is only replaced when an asset is named and loads without returning null;
        // otherwise the default font stays.
        String fontAsset = ResourceHelper.readStringAttribute(context, attrs, defStyle);
        if (fontAsset != null) {
            // set the custom font for this button
            Typeface typeface = ResourceHelper.loadTypeface(this.getResources(), fontAsset);
            if (typeface != null) {
                this.setTypeface(typeface);
            }
        }
    }

    /**
     * Default constructor for a custom button.
     * @param context used for the button
     */
    public CustomFontButton(final Context context) {
        this(context, null);
    }

    /**
     * Other default constructor for custom button.
     * @param context used for the button
     * @param attrs attributes used for the button
     */
    public CustomFontButton(final Context context, final AttributeSet attrs) {
        // The theme's button style applies, as for a plain Button.
        this(context, attrs, android.R.attr.buttonStyle);
    }

}
