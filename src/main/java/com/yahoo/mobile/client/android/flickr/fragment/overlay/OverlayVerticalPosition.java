package com.yahoo.mobile.client.android.flickr.fragment.overlay;

/**
 * The different vertical positions the overlay can be displayed in.
 */
public enum OverlayVerticalPosition {
    /**
     * Where the overlay sits vertically on screen.
     */
    TOP, BOTTOM
}
