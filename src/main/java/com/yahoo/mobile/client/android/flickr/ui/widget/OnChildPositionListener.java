package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.view.View;

/**
 * Callback reporting the position of a child view.
 */
public interface OnChildPositionListener {

    /**
     * Notify the position of the child view.
     *
     * @param view The child view.
     * @param x The x position of the view.
     * @param y The y position of the view.
     */
    public void onChildPositioned(View view, int x, int y);
}
