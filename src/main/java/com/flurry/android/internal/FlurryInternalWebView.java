/*
 * Makes FlurryWebView available from the internal package under a final type; each constructor
 * passes its arguments unchanged to the matching FlurryWebView constructor, including the
 * AttributeSet forms used for layout inflation.
 */
package com.flurry.android.internal;

import android.content.Context;
import android.util.AttributeSet;

import com.flurry.android.impl.ads.views.FlurryWebView;

public final class FlurryInternalWebView extends FlurryWebView {

    public FlurryInternalWebView(Context context) {
        super(context);
    }

    public FlurryInternalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlurryInternalWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
