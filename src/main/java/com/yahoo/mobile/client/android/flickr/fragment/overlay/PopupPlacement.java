/*
 * Gives the three placements plain int codes, 0 to 2.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

/**
 * Where a popup with an arrow sits relative to its anchor view.
 */
final class PopupPlacement {
    /** Not placed relative to the anchor, as with a fixed top or bottom alignment. */
    static final int NONE = 0;
    /** Above the anchor, with the arrow pointing down at it. */
    static final int ABOVE = 1;
    /** Below the anchor, with the arrow pointing up at it. */
    static final int BELOW = 2;

    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private PopupPlacement() {
    }
}
