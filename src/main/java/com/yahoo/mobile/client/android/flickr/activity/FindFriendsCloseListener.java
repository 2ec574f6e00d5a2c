package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.ui.DrawListener;

/**
 * Closes the find friends screen when the header's close button is pressed.
 */
final class FindFriendsCloseListener implements DrawListener {
    private FindFriendsActivity activity;

    FindFriendsCloseListener(FindFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        this.activity.finish();
    }
}
