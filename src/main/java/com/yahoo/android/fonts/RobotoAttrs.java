/*
 * Holds the one-entry styleable array for obtainStyledAttributes; attrIndex 0 finds
 * robotoFontStyle in it.
 */
package com.yahoo.android.fonts;

import com.yahoo.mobile.client.android.flickr.R;

public final class RobotoAttrs {
    public static final int[] styleableAttrs;
    public static final int attrIndex = 0;
    
    static {
        styleableAttrs = new int[] {
            R.attr.robotoFontStyle
        };
    }
}
