/*
 * A MediaRouteButton whose context is wrapped first in the AppCompat theme and then in the
 * MediaRouter theme, so MediaRouter values win wherever both themes define the same attribute.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.mediarouter.R;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

public class CustomMediaRouteButton extends MediaRouteButton {
    public CustomMediaRouteButton(Context context) {
        this(context, null);
    }

    public CustomMediaRouteButton(Context context, AttributeSet attrs) {
        // The shorter constructors chain down to the three-argument one, and mediaRouteButtonStyle
        // is the default style attribute when the caller gives none.
        this(context, attrs, R.attr.mediaRouteButtonStyle);
    }

    public CustomMediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The wrapping has to happen inside the super call because the base class styles itself
        // from the context it receives.
        super(new ContextThemeWrapper(new ContextThemeWrapper(context, android.support.v7.appcompat.R.style.Theme_AppCompat), R.style.Theme_MediaRouter), attrs, defStyleAttr);
    }
}
