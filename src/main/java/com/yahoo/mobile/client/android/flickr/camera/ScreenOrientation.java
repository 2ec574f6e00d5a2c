/*
 * Four device orientations with one identity check for each. Each constant carries the integer
 * that getDegrees returns, for example LANDSCAPE holds 0 and REVERSE_PORTRAIT holds 9.
 */
package com.yahoo.mobile.client.android.flickr.camera;

public enum ScreenOrientation {

    PORTRAIT(1),
    REVERSE_PORTRAIT(9),
    LANDSCAPE(0),
    REVERSE_LANDSCAPE(8);

    private int degrees;

    ScreenOrientation(int degrees) {
        this.degrees = degrees;
    }

    public final int getDegrees() {
        return this.degrees;
    }

    /**
     * Each check compares identity, so exactly one of the four is true for any constant.
     */
    public final boolean isPortrait() {
        return this == PORTRAIT;
    }

    public final boolean isReversePortrait() {
        return this == REVERSE_PORTRAIT;
    }

    public final boolean isLandscape() {
        return this == LANDSCAPE;
    }

    public final boolean isReverseLandscape() {
        return this == REVERSE_LANDSCAPE;
    }
}
