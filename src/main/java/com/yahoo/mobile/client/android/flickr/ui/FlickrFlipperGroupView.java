/*
 * Body scroll view paired with a FlickrFlipperHeaderView: setFlipperHeader stores the header in
 * the inherited field and calls attachBody, so the header holds this body in turn.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;

public class FlickrFlipperGroupView extends FlickrBodyScrollView{

    public FlickrFlipperGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlickrFlipperGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHapticFeedbackEnabled(false);
    }

    public void setFlipperHeader(FlickrFlipperHeaderView flipperHeader){
        this.flipperHeader = flipperHeader;
        flipperHeader.attachBody(this);
    }
}
