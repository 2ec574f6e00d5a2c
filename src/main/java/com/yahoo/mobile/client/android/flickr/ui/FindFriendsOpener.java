/*
 * Static helper that opens the find-friends content only when the given context is the sliding
 * activity itself; any other context does nothing.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Shows the find-friends screen of the sliding home activity that holds a view.
 */
final class FindFriendsOpener {
    private FindFriendsOpener() {
    }

    static void open(Context context) {
        if (context instanceof SlidingFragmentActivity) {
            ((SlidingFragmentActivity) context).openContent(R.id.sidebar_menu_findfriends);
        }
    }
}
