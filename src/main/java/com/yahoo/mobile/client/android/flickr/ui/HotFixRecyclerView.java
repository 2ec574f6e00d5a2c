/*
 * RecyclerView with the three standard constructors. Its only change is that stopScroll catches
 * and discards a NullPointerException from the superclass call, so a caller stopping a scroll
 * never sees that exception.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class HotFixRecyclerView extends RecyclerView {

    public HotFixRecyclerView(Context context) {
        super(context);
    }

    public HotFixRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotFixRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Ignores a NullPointerException thrown by the superclass.
     */
    @Override
    public void stopScroll() {
        try {
            super.stopScroll();
        } catch (NullPointerException e) {
        }
    }
}
