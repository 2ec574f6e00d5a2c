/*
 * Broadcast receiver bound to one FlickrHorizontalListView. On any broadcast it is registered for,
 * it stops the list's fling and scroll animation and then asks the list to align.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When the screen goes off, or on an "auto_align" broadcast, a {@link FlickrHorizontalListView}
 * aligns its first visible item with its left edge.
 */
final class ScreenReceiver extends BroadcastReceiver {
    private final FlickrHorizontalListView listView;

    ScreenReceiver(FlickrHorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The fling flag and the running scroller animation are both ended before scrollToView is
        // called, so no fling goes on moving the list once the align is requested.
        listView.flinging = false;
        listView.scroller.abortAnimation();
        listView.scrollToView(null, true);
    }
}
