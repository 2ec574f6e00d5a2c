/*
 * Photo list view whose three constructors pass straight to the superclass, with one public
 * accessor for the superclass's list view.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.ui.FlickrPhotoListView;

public class FlickrPhotoJustifiedView extends FlickrPhotoListView {

    public FlickrPhotoJustifiedView(Context context) {
        super(context);
    }

    public FlickrPhotoJustifiedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlickrPhotoJustifiedView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
    }

    /**
     * Public final wrapper that returns whatever the inherited getListView returns.
     */
    public final ListView getListView2() {
        return getListView();
    }

}
