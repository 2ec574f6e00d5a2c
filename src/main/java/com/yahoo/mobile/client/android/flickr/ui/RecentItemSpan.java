package com.yahoo.mobile.client.android.flickr.ui;

/**
 * One row of the justified recent-contacts photo list.
 */
public class RecentItemSpan extends PhotoSpan {
    public RecentItemSpan(int start, int count, int height, int[] widths) {
        super(start, count, height, widths);
    }
}
