/*
 * Turns a click on the share list into a call to the overlay listener, passing the matching share
 * item and the share type currently chosen.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;


/**
 * Handle the click events when the user selects an item to share.
 */
final class ShareItemClickListener implements AdapterView.OnItemClickListener {

    private ShareOverlayFragment fragment;
    private ListView listView;

    ShareItemClickListener(final ShareOverlayFragment fragment, final ListView listView) {
        this.fragment = fragment;
        this.listView = listView;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView,
                                  final View view,
                                  final int i,
                                  final long l) {
        if (fragment.listener != null) {
            // Header rows occupy the first list positions, so taps on them are dropped and later
            // positions are shifted down by the header count; for example, with one header, row 3
            // maps to shareItems index 2.
            int headerCount = listView.getHeaderViewsCount();
            if (fragment.showHeader && i < headerCount) {
                // ignore the header onclicks
                return;
            }
            int position = i - headerCount;
            fragment.listener.onItemSelected(fragment.shareItems.get(position),
                    fragment.shareType);
        }
    }
}
