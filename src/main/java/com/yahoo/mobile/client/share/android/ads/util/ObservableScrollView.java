/*
 * Forwards vertical scroll changes of a ScrollView to a single ScrollCallback. Only the new top
 * offset t is passed on, and each call to setScrollListener replaces the previous listener.
 */
package com.yahoo.mobile.client.share.android.ads.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Class that adds scrolling callbacks for a ScrollView
 */
public class ObservableScrollView extends ScrollView {
    private ScrollCallback scrollListener;

    public ObservableScrollView(final Context context) {
        super(context);
    }

    public ObservableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Does nothing if setScrollListener was never called before the first
        // scroll.
        if (scrollListener != null) {
            scrollListener.onScroll(t);
        }
    }

    /**
     * Passing null stops the callbacks, since onScrollChanged checks for null before each call.
     */
    public final void setScrollListener(ScrollCallback scrollListener) {
        this.scrollListener = scrollListener;
    }
}
