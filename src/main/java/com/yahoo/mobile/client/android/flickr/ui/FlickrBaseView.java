/*
 * Abstract base that only forwards the three-argument constructor to AbsoluteLayout, with that
 * class's deprecation warning suppressed for the whole type.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

/**
 * Base of the photo list and grid views: a layout that places each child at the size and offset
 * its {@link LayoutParams} give.
 */
@SuppressWarnings("deprecation")
public abstract class FlickrBaseView extends AbsoluteLayout {

    public FlickrBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
