package com.yahoo.mobile.client.android.flickr.ui;

/**
 * One row of a justified photo list: the photos from start (a position in the list) on, count of
 * them, scaled to a common height so that together they fill the row width.
 */
public class PhotoSpan {
    public final int start;
    public final int count;
    public final int height;
    public final int[] widths;

    public PhotoSpan(int start, int count, int height, int[] widths) {
        this.start = start;
        this.count = count;
        this.height = height;
        this.widths = widths;
    }
}
