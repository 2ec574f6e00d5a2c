/*
 * Header scroll view whose attachBody passes a FlickrFlipperGroupView to setBody, completing the
 * link made by setFlipperHeader.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;

public class FlickrFlipperHeaderView extends FlickrHeaderScrollView {

    public FlickrFlipperHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachBody(FlickrFlipperGroupView body){
        setBody(body);
    }
}
