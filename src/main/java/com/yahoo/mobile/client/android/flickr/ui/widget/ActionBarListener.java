/*
 * Single callback for FlickrActionBar taps, keyed by the tapped view's id.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

/**
 * Told by a {@link FlickrActionBar} when one of its actions is tapped, by the id of its view.
 */
public interface ActionBarListener {
    void onAction(int id);
}
