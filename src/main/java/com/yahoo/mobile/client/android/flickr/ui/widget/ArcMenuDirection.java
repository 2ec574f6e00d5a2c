/*
 * Four int codes, 0 to 3, name the centre edge; the private constructor blocks instances, so only
 * the constants are ever used.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

/**
 * The edge of its view that an {@link ArcMenu}'s circle is centred on.
 */
public final class ArcMenuDirection {
    public static final int RIGHT = 0;
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int BOTTOM = 3;

    private ArcMenuDirection() {
    }
}
