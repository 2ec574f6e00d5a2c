/*
 * One callback that receives the picked item's position in the drop-down list.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

/**
 * Told by a {@link FlickrActionBar} when an item of its drop-down menu is picked.
 */
public interface NavMenuListener {
    void onNavMenuClick(int position);
}
