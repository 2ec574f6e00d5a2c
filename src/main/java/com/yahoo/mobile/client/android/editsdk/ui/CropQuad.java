/*
 * Eight immutable int coordinates give a crop window's corners clockwise from the top left; the
 * constructor takes them in that same order and checks nothing.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

/**
 * The four corners of a (possibly rotated) crop window: top left (x1, y1), top right (x2, y2),
 * bottom right (x3, y3) and bottom left (x4, y4).
 */
public final class CropQuad {
    public final int x1;
    public final int y1;
    public final int x2;
    public final int y2;
    public final int x3;
    public final int y3;
    public final int x4;
    public final int y4;

    public CropQuad(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.x3 = x3;
        this.y3 = y3;
        this.x4 = x4;
        this.y4 = y4;
    }
}
