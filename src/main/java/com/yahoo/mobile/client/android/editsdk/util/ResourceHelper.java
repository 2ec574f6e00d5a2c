package com.yahoo.mobile.client.android.editsdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.editsdk.StyleAttrs;
import com.yahoo.mobile.client.android.flickr.R;

import java.util.HashMap;

/**
 * This contains resource helper functions
 */
public final class ResourceHelper {

    /**
     * Keyed by asset path. Entries are never removed.
     */
    private static final HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    /**
     * This loads a typeface with specific file name, or returns back a typeface
     * that was previously loaded
     * 
     * @param fontName
     *            A file path in the app structure of the typeface if null just
     *            returns null
     * @return A loaded type face, may be null
     */
    public static Typeface loadTypeface(Resources resources, String fontName) {
        if (fontName == null) {
            return null;
        }

        // if font already loaded, share it.
        Typeface typeface = typefaceCache.get(fontName);
        // A null result is cached too, so a font that failed to load is never retried.
        if (typeface == null) {
            // only the try to load it.
            if (resources != null) {
                AssetManager assets = resources.getAssets();
                if (assets != null) {
                    // Throws if the asset cannot be read. In that case nothing is cached.
                    typeface = Typeface.createFromAsset(assets, fontName);
                }
            }

            // save it, even when null.
            typefaceCache.put(fontName, typeface);
        }

        return typeface;
    }
    
    /**
     * Reads the font name attribute from the given attribute set, or returns
     * null if it cannot be read.
     */
    public static String readStringAttribute(Context context, AttributeSet attributeSet,
            int fontAttrId) {
        String returnValue = null;
        if (context != null && attributeSet != null) {
            Resources.Theme theme = context.getTheme();
            if (theme != null) {
                // Reads only the font attribute set, using fontAttrId as the default style
                // attribute.
                TypedArray fontValues = theme.obtainStyledAttributes(attributeSet,
                        R.styleable.EditsdkFontView,
                        fontAttrId, 0);
                if (fontValues != null) {
                    // Null when the attribute is not set.
                    returnValue = fontValues.getString(R.styleable.EditsdkFontView_fontName);
                }
            }
        }
        return returnValue;
    }
}
